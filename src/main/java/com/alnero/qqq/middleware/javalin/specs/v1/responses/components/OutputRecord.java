/*
 * Shows a backend QRecord through the API schema: raw values, formatted display values and the
 * record label, each read from the wrapped record when its getter is called. Nothing is copied
 * when the object is built.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIDescription;

import java.io.Serializable;
import java.util.Map;

/*******************************************************************************
 ** a record as the UI API answers it: values, display values and label.
 *******************************************************************************/
public class OutputRecord implements ToSchema
{
   /**
    * Each getter reads this record, so changes made to it later show up in what the getters
    * return.
    */
   private QRecord wrapped;



   public OutputRecord(QRecord wrapped)
   {
      this.wrapped = wrapped;
   }



   /**
    * Leaves wrapped null, so all three getters would throw NullPointerException.
    */
   public OutputRecord()
   {
   }



   @OpenAPIDescription("Raw values of the record's fields (joined tables' values as alias.field)")
   public Map<String, Serializable> getValues()
   {
      // Keys are field names, and joined tables' fields are keyed as alias.field.
      return (wrapped.getValues());
   }



   @OpenAPIDescription("Formatted values of the record's fields, for display")
   public Map<String, String> getDisplayValues()
   {
      // Maps the same field names as getValues to formatted strings, so a client can show a value
      // without formatting it.
      return (wrapped.getDisplayValues());
   }



   @OpenAPIDescription("Label of the record, from the table's record-label fields")
   public String getRecordLabel()
   {
      return (wrapped.getRecordLabel());
   }

}
