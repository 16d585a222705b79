/*
 * Holds the data payload of a realtime 'record.deleted' event, which is a table name and the
 * deleted record's pk, and builds its OpenAPI schema by hand. Its table and pk schemas match those
 * of RealtimeRecordChangedEventV1. Because this class is pooled after that one in RealtimeEventV1,
 * its entries replace them there.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RealtimeRecordDeletedEventV1 implements ToSchema
{
   private String               table;
   /**
    * Serializable, so Java accepts any key type, e.g. Long 9 or String "x". The schema narrows it
    * to a string, number or boolean, and null.
    */
   private Serializable         pk;



   /*******************************************************************************
    ** Build the schema from fields.
    *******************************************************************************/
   @Override
   public Schema toSchema()
   {
      Map<String, Schema> properties = new TreeMap<>();
      properties.put("table", new Schema().withType(Type.STRING));
      // This put replaces RealtimeRecordChangedEventV1's pk in the pooled data schema, so a change
      // here also alters the pk shown for record.changed.
      properties.put("pk", new Schema().withAnyOf(List.of(
         new Schema().withType(Type.STRING),
         new Schema().withType(Type.NUMBER),
         new Schema().withType(Type.BOOLEAN)
      )).withNullable(true));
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
      // Stored as given, with no check that the table exists.
      this.table = table;
   }



   /*******************************************************************************
    ** Fluent setter for table
    *******************************************************************************/
   public RealtimeRecordDeletedEventV1 withTable(String table)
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
      this.pk = pk;
   }



   /*******************************************************************************
    ** Fluent setter for pk
    *******************************************************************************/
   public RealtimeRecordDeletedEventV1 withPk(Serializable pk)
   {
      // Delegates to setPk and returns this for chaining.
      setPk(pk);
      return (this);
   }

}
