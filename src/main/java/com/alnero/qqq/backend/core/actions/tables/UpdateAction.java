/*
 * Changes existing records in the instance's memory store and publishes realtime messages through
 * InsertAction.publishChanges, so subscribers get record.changed and table.changed just as for
 * inserts.
 */
package com.alnero.qqq.backend.core.actions.tables;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.tables.insert.InsertOutput;
import com.alnero.qqq.backend.core.model.actions.tables.update.UpdateInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.modules.backend.memory.MemoryRecordStore;

import java.util.List;

/*******************************************************************************
 ** change existing records, then tell realtime subscribers as inserts do.
 *******************************************************************************/
public class UpdateAction
{
   public InsertOutput execute(UpdateInput input) throws QException
   {
      List<QRecord> records = MemoryRecordStore.of(QContext.getQInstance()).update(input.getTableName(), input.getRecords());
      // The field list in each message comes from the given update records. PersonEmailStep's
      // update therefore announces the fields id and email.
      InsertAction.publishChanges(input.getTableName(), records, input.getRecords());
      return (new InsertOutput(records));
   }

}
