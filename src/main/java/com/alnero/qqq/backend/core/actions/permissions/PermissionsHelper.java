/*
 * Turns table permission checks into permission names and checks them against the QContext
 * session.
 */
package com.alnero.qqq.backend.core.actions.permissions;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.model.actions.tables.AbstractTableActionInput;

/*******************************************************************************
 ** permission checks against the session in context.
 *******************************************************************************/
public class PermissionsHelper
{

   /*******************************************************************************
    ** whether the session holds `<table>.<subType>` (e.g. person.read).
    *******************************************************************************/
   public static boolean hasTablePermission(AbstractTableActionInput input, String tableName, TablePermissionSubType subType)
   {
      // The name is the table plus the lowercased sub-type: "person" with READ gives
      // "person.read". With no session, the result is always false.
      return (QContext.getQSession() != null && QContext.getQSession().hasPermission(tableName + "." + subType.name().toLowerCase()));
   }

}
