package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/*******************************************************************************
 ** an OpenAPI 3 schema object.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Schema
{
   private Type                type;
   private String              description;
   private String              ref;
   private List<String>        enumValues;
   private Map<String, Schema> properties;
   private Schema              items;
   private List<Schema>        anyOf;
   private List<Schema>        oneOf;
   private Discriminator       discriminator;
   private Boolean             nullable;
   private Object              additionalProperties;



   public String getType()
   {
      return (type == null ? null : type.name().toLowerCase(Locale.ROOT));
   }



   public Schema withType(Type type)
   {
      this.type = type;
      return (this);
   }



   public String getDescription()
   {
      return (description);
   }



   public Schema withDescription(String description)
   {
      this.description = description;
      return (this);
   }



   @JsonProperty("$ref")
   public String getRef()
   {
      return (ref);
   }



   public Schema withRefToSchema(String schemaName)
   {
      this.ref = "#/components/schemas/" + schemaName;
      return (this);
   }



   @JsonProperty("enum")
   public List<String> getEnumValues()
   {
      return (enumValues);
   }



   public Schema withEnumValues(List<String> enumValues)
   {
      this.enumValues = enumValues;
      return (this);
   }



   public Map<String, Schema> getProperties()
   {
      return (properties);
   }



   public Schema withProperties(Map<String, Schema> properties)
   {
      this.properties = properties;
      return (this);
   }



   public Schema getItems()
   {
      return (items);
   }



   public Schema withItems(Schema items)
   {
      this.items = items;
      return (this);
   }



   public List<Schema> getAnyOf()
   {
      return (anyOf);
   }



   public Schema withAnyOf(List<Schema> anyOf)
   {
      this.anyOf = anyOf;
      return (this);
   }



   public List<Schema> getOneOf()
   {
      return (oneOf);
   }



   public Schema withOneOf(List<Schema> oneOf)
   {
      this.oneOf = oneOf;
      return (this);
   }



   public Discriminator getDiscriminator()
   {
      return (discriminator);
   }



   public Schema withDiscriminator(Discriminator discriminator)
   {
      this.discriminator = discriminator;
      return (this);
   }



   public Boolean getNullable()
   {
      return (nullable);
   }



   public Schema withNullable(Boolean nullable)
   {
      this.nullable = nullable;
      return (this);
   }



   public Object getAdditionalProperties()
   {
      return (additionalProperties);
   }



   public Schema withAdditionalProperties(Object additionalProperties)
   {
      this.additionalProperties = additionalProperties;
      return (this);
   }

}
