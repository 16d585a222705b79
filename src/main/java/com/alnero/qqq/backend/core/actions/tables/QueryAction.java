/*
 * Reads the matching records of a table from the instance's memory store, passing the whole
 * QueryInput through.
 */
package com.alnero.qqq.backend.core.actions.tables;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryOutput;
import com.alnero.qqq.backend.core.modules.backend.memory.MemoryRecordStore;

/*******************************************************************************
 ** read the records of a table that match a filter.
 *******************************************************************************/
public class QueryAction
{
   public QueryOutput execute(QueryInput input) throws QException
   {
      // Passes true, where CountAction passes false for the same store query.
      return (new QueryOutput(MemoryRecordStore.of(QContext.getQInstance()).query(input, true)));
   }

}
