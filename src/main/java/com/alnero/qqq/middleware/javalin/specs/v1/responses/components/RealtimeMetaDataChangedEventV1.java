/*
 * Holds the data payload of a realtime 'metadata.changed' event, a single generation number, and
 * builds its one-property OpenAPI schema by hand for RealtimeEventV1 to pool into its combined
 * data schema.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.Map;
import java.util.TreeMap;

public class RealtimeMetaDataChangedEventV1 implements ToSchema
{
   /**
    * Primitive long, so an instance built without setGeneration reports 0.
    */
   private long generation;



   /*******************************************************************************
    ** Build the schema from fields.
    *******************************************************************************/
   @Override
   public Schema toSchema()
   {
      Map<String, Schema> properties = new TreeMap<>();
      // Typed integer although the field is a long. The schema key must be kept in step with the
      // field name by hand.
      properties.put("generation", new Schema().withType(Type.INTEGER));
      return new Schema().withType(Type.OBJECT).withProperties(properties);
   }



   /*******************************************************************************
    ** Getter for generation
    *******************************************************************************/
   public long getGeneration()
   {
      return (this.generation);
   }



   /*******************************************************************************
    ** Setter for generation
    *******************************************************************************/
   public void setGeneration(long generation)
   {
      this.generation = generation;
   }



   /*******************************************************************************
    ** Fluent setter for generation
    *******************************************************************************/
   public RealtimeMetaDataChangedEventV1 withGeneration(long generation)
   {
      // Delegates to setGeneration and returns this for chaining.
      setGeneration(generation);
      return (this);
   }

}
