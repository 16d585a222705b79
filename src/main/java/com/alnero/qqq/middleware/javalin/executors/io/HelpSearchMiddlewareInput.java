package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** input of HelpSearchExecutor: the query and the limit.
 *******************************************************************************/
public class HelpSearchMiddlewareInput extends AbstractMiddlewareInput
{
   private String  query;
   private Integer limit;



   public String getQuery()
   {
      return (query);
   }



   public HelpSearchMiddlewareInput withQuery(String query)
   {
      this.query = query;
      return (this);
   }



   public Integer getLimit()
   {
      return (limit);
   }



   public HelpSearchMiddlewareInput withLimit(Integer limit)
   {
      this.limit = limit;
      return (this);
   }

}
