package com.alnero.qqq.backend.core.actions.help;

/*******************************************************************************
 ** input of HelpSearchAction: the query and the most results to give.
 *******************************************************************************/
public class HelpSearchInput
{
   String  query;
   Integer limit;



   public HelpSearchInput withQuery(String query)
   {
      this.query = query;
      return (this);
   }



   public HelpSearchInput withLimit(Integer limit)
   {
      this.limit = limit;
      return (this);
   }

}
