package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

/*******************************************************************************
 ** discriminator of a oneOf / anyOf schema.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Discriminator
{
   private String propertyName;
   private Map<String, String> mapping;



   public String getPropertyName()
   {
      return (propertyName);
   }



   public Discriminator withPropertyName(String propertyName)
   {
      this.propertyName = propertyName;
      return (this);
   }



   public Map<String, String> getMapping()
   {
      return (mapping);
   }



   public Discriminator withMapping(Map<String, String> mapping)
   {
      this.mapping = mapping;
      return (this);
   }

}
