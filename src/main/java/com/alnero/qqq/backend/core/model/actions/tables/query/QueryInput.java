/*
 * Holds what QueryAction reads: the table name, an optional filter that stays null until
 * withFilter, and a list of joins that withQueryJoin appends to in order.
 */
package com.alnero.qqq.backend.core.model.actions.tables.query;

import com.alnero.qqq.backend.core.model.actions.tables.AbstractTableActionInput;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** input to QueryAction: table, filter and joins.
 *******************************************************************************/
public class QueryInput extends AbstractTableActionInput
{
   private QQueryFilter    filter;
   /**
    * Starts empty and getQueryJoins returns this same list, so adding to it has the same effect as
    * calling withQueryJoin.
    */
   private List<QueryJoin> queryJoins = new ArrayList<>();



   public QueryInput(String tableName)
   {
      super(tableName);
   }



   public QQueryFilter getFilter()
   {
      return (filter);
   }



   public QueryInput withFilter(QQueryFilter filter)
   {
      this.filter = filter;
      return (this);
   }



   public List<QueryJoin> getQueryJoins()
   {
      return (queryJoins);
   }



   public QueryInput withQueryJoin(QueryJoin queryJoin)
   {
      queryJoins.add(queryJoin);
      return (this);
   }

}
