/*
 * Discriminator object of an OpenAPI oneOf / anyOf schema, built by chaining the with-methods.
 * Jackson writes its private fields directly because of the field visibility setting.
 */
package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.Map;

/*******************************************************************************
 ** discriminator of a oneOf / anyOf schema.
 *******************************************************************************/
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Discriminator
{
   private String              propertyName;
   /**
    * Maps discriminator property values to schema references; it stays null when withMapping is
    * never called.
    */
   private Map<String, String> mapping;



   public Discriminator withPropertyName(String propertyName)
   {
      this.propertyName = propertyName;
      return (this);
   }



   /**
    * Keeps the caller's map itself, so later changes to that map also change what is written out.
    */
   public Discriminator withMapping(Map<String, String> mapping)
   {
      this.mapping = mapping;
      return (this);
   }

}
