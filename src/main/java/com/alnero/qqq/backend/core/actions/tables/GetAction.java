/*
 * Reads one record by primary key from the instance's memory store. For reads whose input source
 * is USER, it first checks the table read permission through PermissionsHelper.
 */
package com.alnero.qqq.backend.core.actions.tables;

import com.alnero.qqq.backend.core.actions.permissions.PermissionsHelper;
import com.alnero.qqq.backend.core.actions.permissions.TablePermissionSubType;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QPermissionDeniedException;
import com.alnero.qqq.backend.core.model.actions.tables.QInputSource;
import com.alnero.qqq.backend.core.model.actions.tables.get.GetInput;
import com.alnero.qqq.backend.core.model.actions.tables.get.GetOutput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.modules.backend.memory.MemoryRecordStore;

import java.io.Serializable;

/*******************************************************************************
 ** read one record by its primary key (null when there is none); a user's
 ** read needs the table's read permission.
 *******************************************************************************/
public class GetAction
{
   public static QRecord execute(String tableName, Serializable primaryKey) throws QException
   {
      // Convenience form: it builds the input from the table name and key and unwraps the record,
      // which may be null. That input's source is whatever GetInput starts with.
      return (new GetAction().execute(new GetInput(tableName).withPrimaryKey(primaryKey)).getRecord());
   }



   public GetOutput execute(GetInput input) throws QException
   {
      // Only USER-sourced reads are checked; inputs from any other source skip the permission
      // test. With the example users, Bob may get a person, but a USER get of a pet is denied
      // because he lacks pet.read.
      if(input.getInputSource() == QInputSource.USER && !PermissionsHelper.hasTablePermission(input, input.getTableName(), TablePermissionSubType.READ))
      {
         throw (new QPermissionDeniedException("Permission denied."));
      }
      return (new GetOutput(MemoryRecordStore.of(QContext.getQInstance()).get(input.getTableName(), input.getPrimaryKey())));
   }

}
