/*
 * Counts the matching records of a table by running a query on the instance's memory store and
 * taking the size of the result.
 */
package com.alnero.qqq.backend.core.actions.tables;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.tables.count.CountInput;
import com.alnero.qqq.backend.core.model.actions.tables.count.CountOutput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.modules.backend.memory.MemoryRecordStore;

/*******************************************************************************
 ** count the records of a table that match a filter (skip and limit aside).
 *******************************************************************************/
public class CountAction
{
   public CountOutput execute(CountInput input) throws QException
   {
      // Only the table name and the filter are copied into the query. The store is called with
      // false, where QueryAction passes true.
      return (new CountOutput(MemoryRecordStore.of(QContext.getQInstance()).query(new QueryInput(input.getTableName()).withFilter(input.getFilter()), false).size()));
   }

}
