package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;

/*******************************************************************************
 ** a path, query or header parameter of an operation.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Parameter
{
   private String name;
   private String in;
   private Boolean required;
   private String description;
   private Schema schema;



   public String getName()
   {
      return (name);
   }



   public Parameter withName(String name)
   {
      this.name = name;
      return (this);
   }



   public String getIn()
   {
      return (in);
   }



   public Parameter withIn(String in)
   {
      this.in = in;
      return (this);
   }



   public Boolean getRequired()
   {
      return (required);
   }



   public Parameter withRequired(Boolean required)
   {
      this.required = required;
      return (this);
   }



   public String getDescription()
   {
      return (description);
   }



   public Parameter withDescription(String description)
   {
      this.description = description;
      return (this);
   }



   public Schema getSchema()
   {
      return (schema);
   }



   public Parameter withSchema(Schema schema)
   {
      this.schema = schema;
      return (this);
   }

}
