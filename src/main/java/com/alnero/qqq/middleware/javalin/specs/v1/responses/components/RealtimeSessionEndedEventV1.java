/*
 * Supplies the OpenAPI schema for the data of a realtime 'session-ended' event as an object with
 * an empty property map. Because the map is empty, the schema adds no keys when RealtimeEventV1
 * pools payload properties.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.Map;
import java.util.TreeMap;

/*******************************************************************************
 ** data payload of a realtime 'session-ended' event; it has no properties.
 *******************************************************************************/
public class RealtimeSessionEndedEventV1 implements ToSchema
{
   /*******************************************************************************
    ** Build the schema from fields.
    *******************************************************************************/
   @Override
   public Schema toSchema()
   {
      // An empty map rather than none, so the putAll in RealtimeEventV1 receives a map to merge.
      Map<String, Schema> properties = new TreeMap<>();
      return new Schema().withType(Type.OBJECT).withProperties(properties);
   }
}
