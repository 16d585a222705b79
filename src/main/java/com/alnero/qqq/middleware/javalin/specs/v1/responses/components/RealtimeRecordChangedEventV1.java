/*
 * Holds the data payload of a realtime 'record.changed' event, which names a table, a record's pk
 * and version, a changedBy string and a list of fields, and builds its OpenAPI schema by hand. The
 * pk and version values are open Java Serializables, which the schema narrows to a nullable
 * string, number or boolean. RealtimeEventV1 pools all five properties into its combined data
 * schema, where RealtimeRecordDeletedEventV1, listed later, overwrites the shared table and pk
 * keys.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RealtimeRecordChangedEventV1 implements ToSchema
{
   private String               table;
   /**
    * Serializable, so a key of any type fits, e.g. an Integer 42 or a String "A-1". The schema
    * describes it as a string, number or boolean.
    */
   private Serializable         pk;
   /**
    * Same open type as pk, with the same anyOf schema.
    */
   private Serializable         version;
   private String               changedBy;
   /**
    * Stored by reference as passed to setFields. It may be null, and the schema shows it as an
    * array of strings.
    */
   private List<String>         fields;



   /*******************************************************************************
    ** Build the schema from fields.
    *******************************************************************************/
   @Override
   public Schema toSchema()
   {
      // The TreeMap sorts the keys, so the schema lists changedBy, fields, pk, table, version
      // regardless of put order.
      Map<String, Schema> properties = new TreeMap<>();
      properties.put("table", new Schema().withType(Type.STRING));
      // anyOf with withNullable(true) means JSON values "17", 17, true and null all match, while
      // an object or array matches none of the three branches.
      properties.put("pk", new Schema().withAnyOf(List.of(
         new Schema().withType(Type.STRING),
         new Schema().withType(Type.NUMBER),
         new Schema().withType(Type.BOOLEAN)
      )).withNullable(true));
      // Built as a separate Schema tree from pk's, though identical, so changing one does not
      // change the other.
      properties.put("version", new Schema().withAnyOf(List.of(
         new Schema().withType(Type.STRING),
         new Schema().withType(Type.NUMBER),
         new Schema().withType(Type.BOOLEAN)
      )).withNullable(true));
      properties.put("changedBy", new Schema().withType(Type.STRING));
      // Array of strings, matching the List<String> field.
      properties.put("fields", new Schema().withType(Type.ARRAY).withItems(new Schema().withType(Type.STRING)));
      return new Schema().withType(Type.OBJECT).withProperties(properties);
   }



   /*******************************************************************************
    ** Getter for table
    *******************************************************************************/
   public String getTable()
   {
      return (this.table);
   }



   /*******************************************************************************
    ** Setter for table
    *******************************************************************************/
   public void setTable(String table)
   {
      this.table = table;
   }



   /*******************************************************************************
    ** Fluent setter for table
    *******************************************************************************/
   public RealtimeRecordChangedEventV1 withTable(String table)
   {
      setTable(table);
      return (this);
   }



   /*******************************************************************************
    ** Getter for pk
    *******************************************************************************/
   public Serializable getPk()
   {
      return (this.pk);
   }



   /*******************************************************************************
    ** Setter for pk
    *******************************************************************************/
   public void setPk(Serializable pk)
   {
      // No check is made on the value's type: anything Serializable is accepted, including null.
      this.pk = pk;
   }



   /*******************************************************************************
    ** Fluent setter for pk
    *******************************************************************************/
   public RealtimeRecordChangedEventV1 withPk(Serializable pk)
   {
      // Like every fluent setter here, this delegates to the plain setter and returns this, e.g.
      // new RealtimeRecordChangedEventV1().withTable(t).withPk(42).withFields(List.of("name")).
      setPk(pk);
      return (this);
   }



   /*******************************************************************************
    ** Getter for version
    *******************************************************************************/
   public Serializable getVersion()
   {
      return (this.version);
   }



   /*******************************************************************************
    ** Setter for version
    *******************************************************************************/
   public void setVersion(Serializable version)
   {
      this.version = version;
   }



   /*******************************************************************************
    ** Fluent setter for version
    *******************************************************************************/
   public RealtimeRecordChangedEventV1 withVersion(Serializable version)
   {
      setVersion(version);
      return (this);
   }



   /*******************************************************************************
    ** Getter for changedBy
    *******************************************************************************/
   public String getChangedBy()
   {
      return (this.changedBy);
   }



   /*******************************************************************************
    ** Setter for changedBy
    *******************************************************************************/
   public void setChangedBy(String changedBy)
   {
      this.changedBy = changedBy;
   }



   /*******************************************************************************
    ** Fluent setter for changedBy
    *******************************************************************************/
   public RealtimeRecordChangedEventV1 withChangedBy(String changedBy)
   {
      setChangedBy(changedBy);
      return (this);
   }



   /*******************************************************************************
    ** Getter for fields
    *******************************************************************************/
   public List<String> getFields()
   {
      return (this.fields);
   }



   /*******************************************************************************
    ** Setter for fields
    *******************************************************************************/
   public void setFields(List<String> fields)
   {
      // Keeps the caller's list itself, so later changes to that list show through getFields.
      this.fields = fields;
   }



   /*******************************************************************************
    ** Fluent setter for fields
    *******************************************************************************/
   public RealtimeRecordChangedEventV1 withFields(List<String> fields)
   {
      setFields(fields);
      return (this);
   }

}
