/*
 * Carries the table name from its base class plus an optional filter for CountAction; withFilter
 * returns this so the input is built in one chained expression.
 */
package com.alnero.qqq.backend.core.model.actions.tables.count;

import com.alnero.qqq.backend.core.model.actions.tables.AbstractTableActionInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;

/*******************************************************************************
 ** input to CountAction: table and filter.
 *******************************************************************************/
public class CountInput extends AbstractTableActionInput
{
   /**
    * Null until withFilter is called.
    */
   private QQueryFilter filter;



   public CountInput(String tableName)
   {
      super(tableName);
   }



   public QQueryFilter getFilter()
   {
      return (filter);
   }



   public CountInput withFilter(QQueryFilter filter)
   {
      this.filter = filter;
      return (this);
   }

}
