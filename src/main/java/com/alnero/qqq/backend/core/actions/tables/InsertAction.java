/*
 * Stores new records in the instance's memory store and publishes realtime messages about them.
 * publishChanges is shared with UpdateAction, so inserts and updates send the same kind of
 * record.changed and table.changed messages.
 */
package com.alnero.qqq.backend.core.actions.tables;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.tables.insert.InsertInput;
import com.alnero.qqq.backend.core.model.actions.tables.insert.InsertOutput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.session.QSession;
import com.alnero.qqq.backend.core.modules.backend.memory.MemoryRecordStore;
import com.alnero.qqq.backend.core.realtime.RealtimeBus;
import com.alnero.qqq.backend.core.realtime.RealtimeMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** store new records, then tell realtime subscribers of each record and of
 ** the table.
 *******************************************************************************/
public class InsertAction
{
   public InsertOutput execute(InsertInput input) throws QException
   {
      List<QRecord> records = MemoryRecordStore.of(QContext.getQInstance()).insert(input.getTableName(), input.getRecords());
      // The records as stored are passed along with the records as given: the stored ones supply
      // the primary key, and the given ones supply the field names.
      publishChanges(input.getTableName(), records, input.getRecords());
      return (new InsertOutput(records));
   }



   /*******************************************************************************
    ** record.changed on record:<table>:<pk> (naming the fields given), then
    ** table.changed on table:<table>.
    *******************************************************************************/
   static void publishChanges(String tableName, List<QRecord> stored, List<QRecord> given)
   {
      QInstance   instance   = QContext.getQInstance();
      // The table is looked up again here to find its primary key field, which is read from each
      // stored record.
      String      primaryKey = instance.getTable(tableName).getPrimaryKeyField();
      QSession    session    = QContext.getQSession();
      RealtimeBus bus        = RealtimeBus.get(instance);
      // Stored and given records are paired by position, so the store must return them in the same
      // order and number as given. Inserting 3 persons sends 3 record.changed messages on
      // record:person:<pk>, then 1 table.changed.
      for(int i = 0; i < stored.size(); i++)
      {
         Serializable pk = stored.get(i).getValue(primaryKey);
         // "fields" lists only the keys of the given record, so an update carrying id and email
         // names just those two fields.
         Map<String, Serializable> data = new LinkedHashMap<>(Map.of("table", tableName, "pk", pk, "fields", new ArrayList<>(given.get(i).getValues().keySet())));
         // changedBy is added only when there is a session with a user; loadData, which runs with
         // no session, publishes without it.
         if(session != null && session.getUser() != null)
         {
            data.put("changedBy", session.getUser().getIdReference());
         }
         bus.publish(new RealtimeMessage("record:" + tableName + ":" + pk, "record.changed", data));
      }
      // The table message is sent once, after all record messages, and only when at least one
      // record was stored.
      if(!stored.isEmpty())
      {
         bus.publish(new RealtimeMessage("table:" + tableName, "table.changed", Map.of("table", tableName)));
      }
   }

}
