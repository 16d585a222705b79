/*
 * Parameter object of an OpenAPI operation, built by chaining with-methods. It is written straight
 * from its private fields because Jackson field visibility is ANY, and none of the fields has a
 * getter.
 */
package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/*******************************************************************************
 ** a path, query or header parameter of an operation.
 *******************************************************************************/
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Parameter
{
   private String  name;
   /**
    * The location the parameter is read from, holding the OpenAPI "in" value.
    */
   private String  in;
   /**
    * A Boolean rather than a boolean, so it stays null when withRequired is never called.
    */
   private Boolean required;
   private String  description;
   /**
    * Describes the parameter's value type, using the same Schema class as request and response
    * bodies.
    */
   private Schema  schema;



   public Parameter withName(String name)
   {
      this.name = name;
      return (this);
   }



   public Parameter withIn(String in)
   {
      this.in = in;
      return (this);
   }



   public Parameter withRequired(Boolean required)
   {
      this.required = required;
      return (this);
   }



   public Parameter withDescription(String description)
   {
      this.description = description;
      return (this);
   }



   public Parameter withSchema(Schema schema)
   {
      this.schema = schema;
      return (this);
   }

}
