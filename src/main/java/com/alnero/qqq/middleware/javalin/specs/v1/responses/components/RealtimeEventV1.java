/*
 * Models the envelope of a realtime message, which is an event name, a channel and a free-form
 * data map, and builds its OpenAPI schema. The data schema is not a discriminated union. toSchema
 * instantiates each of the nine event payload classes, asks each for its schema, and pools all
 * their properties into one flat object, leaving the reader to pick the relevant subset by event
 * name. The Java fields and the schema are independent, so a change to one does not update the
 * other.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RealtimeEventV1 implements ToSchema
{
   private String                     event;
   private String                     channel;
   /**
    * Values are Serializable so that one map can hold the values of any event type. The setter
    * stores the caller's map itself rather than a copy.
    */
   private Map<String, Serializable> data;



   /*******************************************************************************
    ** Build the schema from fields.
    *******************************************************************************/
   @Override
   public Schema toSchema()
   {
      Map<String, Schema> properties = new TreeMap<>();
      properties.put("event", new Schema().withType(Type.STRING));
      properties.put("channel", new Schema().withType(Type.STRING));

      // Shared property pool for all event payloads. It is a TreeMap, so keys come out sorted
      // whatever order the payload classes are listed in.
      Map<String, Schema> data = new TreeMap<>();

      String dataByType = "dataByType: hello -> RealtimeHelloEventV1; job.progress -> RealtimeJobProgressEventV1; record.changed -> RealtimeRecordChangedEventV1; record.deleted -> RealtimeRecordDeletedEventV1; table.changed -> RealtimeTableChangedEventV1; metadata.changed -> RealtimeMetaDataChangedEventV1; session-ended -> RealtimeSessionEndedEventV1; resync -> RealtimeResyncEventV1; channel-revoked -> RealtimeChannelRevokedEventV1. Selected by the envelope's event; data has no discriminator. ";
      // List order matters only for duplicate keys, because putAll lets a later payload overwrite
      // an earlier one. For example, RealtimeRecordDeletedEventV1's table and pk replace the
      // identically declared ones from RealtimeRecordChangedEventV1. A payload with no properties,
      // such as RealtimeResyncEventV1, adds nothing. A new event type needs both an entry here and
      // a mapping in dataByType.
      for(ToSchema eventData : List.of(
         new RealtimeHelloEventV1(), new RealtimeJobProgressEventV1(),
         new RealtimeRecordChangedEventV1(), new RealtimeRecordDeletedEventV1(),
         new RealtimeTableChangedEventV1(), new RealtimeMetaDataChangedEventV1(),
         new RealtimeSessionEndedEventV1(), new RealtimeResyncEventV1(), new RealtimeChannelRevokedEventV1()))
      {
         data.putAll(eventData.toSchema().getProperties());
      }
      // The description joins the event-to-payload mapping with a note that every property is
      // optional, since a given event fills only its own subset of the pooled keys.
      properties.put("data", new Schema().withType(Type.OBJECT).withProperties(data).withDescription(dataByType + "All properties are optional; QBits may publish additional event-specific data."));

      return new Schema().withType(Type.OBJECT).withProperties(properties);
   }



   /*******************************************************************************
    ** Getter for event
    *******************************************************************************/
   public String getEvent()
   {
      return (this.event);
   }



   /*******************************************************************************
    ** Setter for event
    *******************************************************************************/
   public void setEvent(String event)
   {
      this.event = event;
   }



   /*******************************************************************************
    ** Fluent setter for event
    *******************************************************************************/
   public RealtimeEventV1 withEvent(String event)
   {
      setEvent(event);
      return (this);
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
   public RealtimeEventV1 withChannel(String channel)
   {
      setChannel(channel);
      return (this);
   }



   /*******************************************************************************
    ** Getter for data
    *******************************************************************************/
   public Map<String, Serializable> getData()
   {
      return (this.data);
   }



   /*******************************************************************************
    ** Setter for data
    *******************************************************************************/
   public void setData(Map<String, Serializable> data)
   {
      this.data = data;
   }



   /*******************************************************************************
    ** Fluent setter for data
    *******************************************************************************/
   public RealtimeEventV1 withData(Map<String, Serializable> data)
   {
      setData(data);
      return (this);
   }

}
