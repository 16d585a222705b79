/*
 * Holds the table name and the record list for an insert; UpdateInput extends it, so both actions
 * read their records from this one list.
 */
package com.alnero.qqq.backend.core.model.actions.tables.insert;

import com.alnero.qqq.backend.core.model.actions.tables.AbstractTableActionInput;
import com.alnero.qqq.backend.core.model.data.QRecord;

import java.util.List;

/*******************************************************************************
 ** input to InsertAction (and, as UpdateInput, to UpdateAction): the records.
 *******************************************************************************/
public class InsertInput extends AbstractTableActionInput
{
   /**
    * Starts as an empty immutable List.of(), so getRecords is never null unless withRecords is
    * handed null.
    */
   private List<QRecord> records = List.of();



   public InsertInput(String tableName)
   {
      super(tableName);
   }



   public List<QRecord> getRecords()
   {
      return (records);
   }



   public InsertInput withRecords(List<QRecord> records)
   {
      this.records = records;
      return (this);
   }

}
