/*
 * Holds the data payload of a realtime 'hello' event, which is a connectionId, a heartbeatSeconds
 * count and a metaDataGeneration number, and builds its OpenAPI schema by hand. RealtimeEventV1
 * pools these three properties into its combined data schema.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.Map;
import java.util.TreeMap;

public class RealtimeHelloEventV1 implements ToSchema
{
   private String connectionId;
   /**
    * Primitive, so an instance never given a value reads 0 rather than null.
    */
   private int heartbeatSeconds;
   /**
    * A long that defaults to 0 when never set. toSchema types it as integer.
    */
   private long metaDataGeneration;



   /*******************************************************************************
    ** Build the schema from fields.
    *******************************************************************************/
   @Override
   public Schema toSchema()
   {
      // Property names are literal strings matched to the fields by hand. The TreeMap orders them
      // connectionId, heartbeatSeconds, metaDataGeneration.
      Map<String, Schema> properties = new TreeMap<>();
      properties.put("connectionId", new Schema().withType(Type.STRING));
      properties.put("heartbeatSeconds", new Schema().withType(Type.INTEGER));
      // Both numeric fields map to Type.INTEGER, whether the Java type is int or long.
      properties.put("metaDataGeneration", new Schema().withType(Type.INTEGER));
      return new Schema().withType(Type.OBJECT).withProperties(properties);
   }



   /*******************************************************************************
    ** Getter for connectionId
    *******************************************************************************/
   public String getConnectionId()
   {
      return (this.connectionId);
   }



   /*******************************************************************************
    ** Setter for connectionId
    *******************************************************************************/
   public void setConnectionId(String connectionId)
   {
      this.connectionId = connectionId;
   }



   /*******************************************************************************
    ** Fluent setter for connectionId
    *******************************************************************************/
   public RealtimeHelloEventV1 withConnectionId(String connectionId)
   {
      // Each fluent setter delegates to its plain setter and returns this, so calls chain, e.g.
      // new RealtimeHelloEventV1().withConnectionId(id).withHeartbeatSeconds(30).
      setConnectionId(connectionId);
      return (this);
   }



   /*******************************************************************************
    ** Getter for heartbeatSeconds
    *******************************************************************************/
   public int getHeartbeatSeconds()
   {
      return (this.heartbeatSeconds);
   }



   /*******************************************************************************
    ** Setter for heartbeatSeconds
    *******************************************************************************/
   public void setHeartbeatSeconds(int heartbeatSeconds)
   {
      // No range check is made, so zero or negative values are stored as given.
      this.heartbeatSeconds = heartbeatSeconds;
   }



   /*******************************************************************************
    ** Fluent setter for heartbeatSeconds
    *******************************************************************************/
   public RealtimeHelloEventV1 withHeartbeatSeconds(int heartbeatSeconds)
   {
      setHeartbeatSeconds(heartbeatSeconds);
      return (this);
   }



   /*******************************************************************************
    ** Getter for metaDataGeneration
    *******************************************************************************/
   public long getMetaDataGeneration()
   {
      return (this.metaDataGeneration);
   }



   /*******************************************************************************
    ** Setter for metaDataGeneration
    *******************************************************************************/
   public void setMetaDataGeneration(long metaDataGeneration)
   {
      // Stored as given, with no comparison against an earlier generation.
      this.metaDataGeneration = metaDataGeneration;
   }



   /*******************************************************************************
    ** Fluent setter for metaDataGeneration
    *******************************************************************************/
   public RealtimeHelloEventV1 withMetaDataGeneration(long metaDataGeneration)
   {
      setMetaDataGeneration(metaDataGeneration);
      return (this);
   }

}
