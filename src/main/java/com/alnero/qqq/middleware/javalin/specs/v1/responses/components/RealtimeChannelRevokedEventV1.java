/*
 * Describes the data payload of a realtime 'channel-revoked' event, a single channel string, both
 * as a settable bean and as a hand-built OpenAPI object schema. RealtimeEventV1 merges this
 * schema's properties into its combined data schema.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.Map;
import java.util.TreeMap;

public class RealtimeChannelRevokedEventV1 implements ToSchema
{
   private String channel;



   /*******************************************************************************
    ** Build the schema from fields.
    *******************************************************************************/
   @Override
   public Schema toSchema()
   {
      // The schema is written by hand rather than derived from the field, so renaming or adding a
      // field here needs a matching put. The TreeMap keeps property keys in sorted order.
      Map<String, Schema> properties = new TreeMap<>();
      properties.put("channel", new Schema().withType(Type.STRING));
      return new Schema().withType(Type.OBJECT).withProperties(properties);
   }



   /*******************************************************************************
    ** Getter for channel
    *******************************************************************************/
   public String getChannel()
   {
      return (this.channel);
   }



   /*******************************************************************************
    ** Setter for channel
    *******************************************************************************/
   public void setChannel(String channel)
   {
      this.channel = channel;
   }



   /*******************************************************************************
    ** Fluent setter for channel
    *******************************************************************************/
   public RealtimeChannelRevokedEventV1 withChannel(String channel)
   {
      // Routes through setChannel, so a change to the setter also applies to the fluent form.
      setChannel(channel);
      return (this);
   }

}
