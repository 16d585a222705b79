package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.Map;

/*******************************************************************************
 ** data payload of a realtime 'table.changed' event: the table that changed.
 *******************************************************************************/
public class RealtimeTableChangedEventV1 implements ToSchema
{
   private String table;



   @Override
   public Schema toSchema()
   {
      return (new Schema().withType(Type.OBJECT).withProperties(Map.of("table", new Schema().withType(Type.STRING))));
   }



   public String getTable()
   {
      return (this.table);
   }



   public void setTable(String table)
   {
      this.table = table;
   }



   public RealtimeTableChangedEventV1 withTable(String table)
   {
      setTable(table);
      return (this);
   }

}
