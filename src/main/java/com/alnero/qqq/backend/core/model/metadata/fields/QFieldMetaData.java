/*
 * Describes one table field: its name, value type, label, required and hidden flags, a permission
 * string and help content. The name and type are set only by the two-argument constructor, so a
 * field made with the no-argument one has both null. QTableMetaData.withField files a field under
 * getName, so the name must be set before the field is added.
 */
package com.alnero.qqq.backend.core.model.metadata.fields;

/*******************************************************************************
 ** meta-data of one field of a table.
 *******************************************************************************/
public class QFieldMetaData
{
   private String     name;
   private String     label;
   private QFieldType type;
   /**
    * Primitive booleans default to false, so a new field is optional and visible; this class never
    * changes isHidden after construction, so it stays false.
    */
   private boolean    isRequired;
   private boolean    isHidden;
   private String     permission;
   private String     helpContent;



   public QFieldMetaData()
   {
   }



   public QFieldMetaData(String name, QFieldType type)
   {
      this.name = name;
      this.type = type;
   }



   public String getName()
   {
      return (name);
   }



   public String getLabel()
   {
      return (label);
   }



   public QFieldMetaData withLabel(String label)
   {
      this.label = label;
      return (this);
   }



   public QFieldType getType()
   {
      return (type);
   }



   public boolean getIsRequired()
   {
      return (isRequired);
   }



   public QFieldMetaData withIsRequired(boolean isRequired)
   {
      this.isRequired = isRequired;
      return (this);
   }



   public boolean getIsHidden()
   {
      return (isHidden);
   }



   /*******************************************************************************
    ** permission a session needs to see this field (null: none).
    *******************************************************************************/
   public String getPermission()
   {
      return (permission);
   }



   public QFieldMetaData withPermission(String permission)
   {
      this.permission = permission;
      return (this);
   }



   public String getHelpContent()
   {
      return (helpContent);
   }



   public QFieldMetaData withHelpContent(String helpContent)
   {
      this.helpContent = helpContent;
      return (this);
   }

}
