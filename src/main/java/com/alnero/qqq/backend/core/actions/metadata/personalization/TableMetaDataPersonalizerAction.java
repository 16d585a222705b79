package com.alnero.qqq.backend.core.actions.metadata.personalization;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.model.actions.tables.get.GetInput;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;

import java.util.LinkedHashMap;
import java.util.Map;

/*******************************************************************************
 ** a table as the session in context may see it.
 *******************************************************************************/
public class TableMetaDataPersonalizerAction
{

   /*******************************************************************************
    ** a copy of the input's table; with hideFieldsWithoutPermission, without the
    ** fields whose permission the session lacks.
    *******************************************************************************/
   public static QTableMetaData execute(GetInput input, boolean hideFieldsWithoutPermission) throws QNotFoundException
   {
      QTableMetaData table = QContext.getQInstance().getTable(input.getTableName());
      if(table == null)
      {
         throw (new QNotFoundException("Table " + input.getTableName() + " was not found."));
      }
      Map<String, QFieldMetaData> fields = new LinkedHashMap<>();
      table.getFields().forEach((name, field) ->
      {
         if(!hideFieldsWithoutPermission || field.getPermission() == null || (QContext.getQSession() != null && QContext.getQSession().hasPermission(field.getPermission())))
         {
            fields.put(name, field);
         }
      });
      QTableMetaData copy = new QTableMetaData().withName(table.getName()).withLabel(table.getLabel()).withPrimaryKeyField(table.getPrimaryKeyField())
         .withRecordLabelFields(table.getRecordLabelFields().toArray(String[]::new)).withHelpContent(table.getHelpContent());
      copy.setFields(fields);
      return (copy);
   }

}
