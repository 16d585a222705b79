/*
 * Immutable request for table data: an operation chooses QUERY, COUNT or GET, a QueryInput names
 * the table, filter and joins, and a primary key identifies one record. All three are fixed by the
 * constructor.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;

/*******************************************************************************
 ** input of TableDataExecutor: the operation, the table with its filter and
 ** joins, and the primary key (get).
 *******************************************************************************/
public class TableDataInput extends AbstractMiddlewareInput
{
   private final Operation  operation;
   private final QueryInput queryInput;
   private final String     primaryKey;



   /**
    * Nothing here ties primaryKey to GET; it may be null for any operation, and the QueryInput is
    * shared by all three.
    */
   public enum Operation
   {
      QUERY,
      COUNT,
      GET
   }



   public TableDataInput(Operation operation, QueryInput queryInput, String primaryKey)
   {
      this.operation = operation;
      this.queryInput = queryInput;
      this.primaryKey = primaryKey;
   }



   public Operation getOperation()
   {
      return (operation);
   }



   public QueryInput getQueryInput()
   {
      return (queryInput);
   }



   public String getPrimaryKey()
   {
      return (primaryKey);
   }
}
