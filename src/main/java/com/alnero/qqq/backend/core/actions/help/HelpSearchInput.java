package com.alnero.qqq.backend.core.actions.help;

/*******************************************************************************
 ** input of HelpSearchAction: the query and the most results to give.
 *******************************************************************************/
public class HelpSearchInput
{
   private String  query;
   private Integer limit;



   public String getQuery()
   {
      return (query);
   }



   public HelpSearchInput withQuery(String query)
   {
      this.query = query;
      return (this);
   }



   public Integer getLimit()
   {
      return (limit);
   }



   public HelpSearchInput withLimit(Integer limit)
   {
      this.limit = limit;
      return (this);
   }

}
