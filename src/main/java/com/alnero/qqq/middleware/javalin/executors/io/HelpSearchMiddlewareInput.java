/*
 * Immutable query-and-limit pair for a help search, fixed at construction.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** input of HelpSearchExecutor: the query and the limit.
 *******************************************************************************/
public class HelpSearchMiddlewareInput extends AbstractMiddlewareInput
{
   private final String  query;
   /**
    * Integer, so a missing limit is null rather than 0.
    */
   private final Integer limit;



   public HelpSearchMiddlewareInput(String query, Integer limit)
   {
      this.query = query;
      this.limit = limit;
   }



   public String getQuery()
   {
      return (query);
   }



   public Integer getLimit()
   {
      return (limit);
   }

}
