package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryJoin;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** input of TableDataExecutor: the operation, the table, and the filter and
 ** joins (query, count) or the primary key (get).
 *******************************************************************************/
public class TableDataInput extends AbstractMiddlewareInput
{
   private final Operation       operation;
   private final String          tableName;
   private final String          primaryKey;
   private QQueryFilter          filter;
   private final List<QueryJoin> queryJoins = new ArrayList<>();



   /*******************************************************************************
    ** the table executor's operations.
    *******************************************************************************/
   public enum Operation
   {
      QUERY,
      COUNT,
      GET
   }



   public TableDataInput(Operation operation, String tableName, String primaryKey)
   {
      this.operation = operation;
      this.tableName = tableName;
      this.primaryKey = primaryKey;
   }



   public Operation getOperation()
   {
      return (operation);
   }




   public String getTableName()
   {
      return (tableName);
   }




   public QQueryFilter getFilter()
   {
      return (filter);
   }



   public TableDataInput withFilter(QQueryFilter filter)
   {
      this.filter = filter;
      return (this);
   }



   public List<QueryJoin> getQueryJoins()
   {
      return (queryJoins);
   }



   public String getPrimaryKey()
   {
      return (primaryKey);
   }

}
