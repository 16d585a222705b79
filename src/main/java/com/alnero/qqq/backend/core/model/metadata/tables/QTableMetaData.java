/*
 * Describes a table: its name, label, help content, an ordered map of fields keyed by field name,
 * the primary key field's name and the fields that make up a record label. QInstance.withTable
 * files the table under getName when it is added, so set the name first.
 */
package com.alnero.qqq.backend.core.model.metadata.tables;

import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** meta-data of one table: its fields, primary key, record label and help.
 *******************************************************************************/
public class QTableMetaData
{
   private String                      name;
   private String                      label;
   /**
    * Defaults to "id", and this class never changes it, so getPrimaryKeyField returns "id".
    */
   private String                      primaryKeyField   = "id";
   private Map<String, QFieldMetaData> fields            = new LinkedHashMap<>();
   /**
    * Never assigned in this class, so getVirtualFields returns null rather than an empty map.
    */
   private Map<String, QFieldMetaData> virtualFields;
   private List<String>                recordLabelFields = List.of();
   private String                      helpContent;



   public String getName()
   {
      return (name);
   }



   public QTableMetaData withName(String name)
   {
      this.name = name;
      return (this);
   }



   public String getLabel()
   {
      return (label);
   }



   public QTableMetaData withLabel(String label)
   {
      this.label = label;
      return (this);
   }



   public String getPrimaryKeyField()
   {
      return (primaryKeyField);
   }



   public Map<String, QFieldMetaData> getFields()
   {
      return (fields);
   }



   public QTableMetaData withField(QFieldMetaData field)
   {
      // A field with an existing name replaces the old one but keeps its original position;
      // renaming the field afterwards does not rekey it.
      fields.put(field.getName(), field);
      return (this);
   }



   public QFieldMetaData getField(String name)
   {
      return (fields.get(name));
   }



   public Map<String, QFieldMetaData> getVirtualFields()
   {
      return (virtualFields);
   }



   public List<String> getRecordLabelFields()
   {
      return (recordLabelFields);
   }



   public QTableMetaData withRecordLabelFields(String... recordLabelFields)
   {
      // Immutable; a null name throws NullPointerException, and a second call replaces the list.
      this.recordLabelFields = List.of(recordLabelFields);
      return (this);
   }



   public String getHelpContent()
   {
      return (helpContent);
   }



   public QTableMetaData withHelpContent(String helpContent)
   {
      this.helpContent = helpContent;
      return (this);
   }

}
