/*
 * Reuses InsertInput's table name and record list for UpdateAction; each record carries its
 * primary key alongside the values to change.
 */
package com.alnero.qqq.backend.core.model.actions.tables.update;

import com.alnero.qqq.backend.core.model.actions.tables.insert.InsertInput;
import com.alnero.qqq.backend.core.model.data.QRecord;

import java.util.List;

/*******************************************************************************
 ** input to UpdateAction: records carrying their primary key and the values
 ** to change.
 *******************************************************************************/
public class UpdateInput extends InsertInput
{
   public UpdateInput(String tableName)
   {
      super(tableName);
   }



   /**
    * Overridden only to narrow the return type, so chained calls keep an UpdateInput.
    */
   @Override
   public UpdateInput withRecords(List<QRecord> records)
   {
      super.withRecords(records);
      return (this);
   }

}
