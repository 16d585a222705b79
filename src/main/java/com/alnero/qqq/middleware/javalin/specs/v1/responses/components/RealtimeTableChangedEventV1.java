package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

/*******************************************************************************
 ** data payload of a realtime 'table.changed' event: the table that changed.
 *******************************************************************************/
public class RealtimeTableChangedEventV1 implements ToSchema
{
   private String table;



   public String getTable()
   {
      return (table);
   }

}
