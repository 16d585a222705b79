/*
 * Holds one table row as two insertion-ordered maps keyed by field name, raw values and display
 * strings, plus the table name and a record label. The typed getters read the raw value and pass
 * it to ValueUtils for conversion, so a field's stored type need not match the type asked for. The
 * copy constructor lets a caller change the copy's maps without touching the original's.
 */
package com.alnero.qqq.backend.core.model.data;

import com.alnero.qqq.backend.core.utils.ValueUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/*******************************************************************************
 ** one row of a table: its values, display values and record label.
 *******************************************************************************/
public class QRecord implements Serializable
{
   private String                        tableName;
   /**
    * LinkedHashMap keeps fields in the order they were first set; setting a field again replaces
    * its value but keeps its place.
    */
   private Map<String, Serializable>     values        = new LinkedHashMap<>();
   private Map<String, String>           displayValues = new LinkedHashMap<>();
   private String                        recordLabel;



   public QRecord()
   {
   }



   /*******************************************************************************
    ** copy constructor (the maps are copied, the values shared).
    *******************************************************************************/
   public QRecord(QRecord record)
   {
      this.tableName = record.tableName;
      this.values = new LinkedHashMap<>(record.values);
      this.displayValues = new LinkedHashMap<>(record.displayValues);
      this.recordLabel = record.recordLabel;
   }



   public QRecord withValue(String fieldName, Serializable value)
   {
      setValue(fieldName, value);
      return (this);
   }



   public void setValue(String fieldName, Serializable value)
   {
      // Storing a field twice keeps only the last value; a null value is stored as an entry, so
      // the field still appears in getValues even though getValue returns null.
      values.put(fieldName, value);
   }



   public Serializable getValue(String fieldName)
   {
      return (values.get(fieldName));
   }



   public String getValueString(String fieldName)
   {
      return (ValueUtils.getValueAsString(values.get(fieldName)));
   }



   public Integer getValueInteger(String fieldName)
   {
      return (ValueUtils.getValueAsInteger(values.get(fieldName)));
   }



   public Long getValueLong(String fieldName)
   {
      return (ValueUtils.getValueAsLong(values.get(fieldName)));
   }



   public void setDisplayValue(String fieldName, String displayValue)
   {
      displayValues.put(fieldName, displayValue);
   }



   public String getTableName()
   {
      return (tableName);
   }



   public QRecord withTableName(String tableName)
   {
      this.tableName = tableName;
      return (this);
   }



   /**
    * Returns the live map, so changes made through it change this record.
    */
   public Map<String, Serializable> getValues()
   {
      return (values);
   }



   public Map<String, String> getDisplayValues()
   {
      return (displayValues);
   }



   public String getRecordLabel()
   {
      return (recordLabel);
   }



   public void setRecordLabel(String recordLabel)
   {
      this.recordLabel = recordLabel;
   }

}
