/*
 * Builds a per-session copy of a table's meta-data. The table is looked up by name in the QContext
 * instance, and a new table is built with the same name and the fields the session is allowed to
 * see.
 */
package com.alnero.qqq.backend.core.actions.metadata.personalization;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.model.actions.tables.get.GetInput;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;

/*******************************************************************************
 ** a table as the session in context may see it.
 *******************************************************************************/
public class TableMetaDataPersonalizerAction
{

   /*******************************************************************************
    ** the input's table (name and fields); with hideFieldsWithoutPermission,
    ** without the fields whose permission the session lacks.
    *******************************************************************************/
   public static QTableMetaData execute(GetInput input, boolean hideFieldsWithoutPermission) throws QNotFoundException
   {
      QTableMetaData table = QContext.getQInstance().getTable(input.getTableName());
      // An unknown table name raises a not-found exception instead of returning null.
      if(table == null)
      {
         throw (new QNotFoundException("Table " + input.getTableName() + " was not found."));
      }
      // The new table gets the source table's name and, below, the fields that pass the filter,
      // and nothing else.
      QTableMetaData rs = new QTableMetaData().withName(table.getName());
      table.getFields().values().stream()
         .filter(field -> !hideFieldsWithoutPermission || field.getPermission() == null || (QContext.getQSession() != null && QContext.getQSession().hasPermission(field.getPermission())))
         .forEach(rs::withField);
      return (rs);
   }

}
