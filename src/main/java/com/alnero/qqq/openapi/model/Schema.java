/*
 * Schema object of an OpenAPI 3 document, built by chaining with-methods and written by Jackson
 * from its fields. It is recursive: properties, items, anyOf and oneOf hold nested Schemas, so an
 * object schema can describe arrays of objects and so on to any depth. getType turns the Type enum
 * into the lower-case string OpenAPI expects, and withRefToSchema expands a bare schema name into
 * a reference into the document's components.
 */
package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/*******************************************************************************
 ** an OpenAPI 3 schema object (serialised from its fields).
 *******************************************************************************/
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Schema
{
   /**
    * Held as the enum, but Jackson prefers the getter of the same property when writing, so the
    * output is the lower-case string from getType.
    */
   private Type                type;
   private String              description;
   /**
    * Java names cannot start with $, so the annotation supplies the "$ref" key.
    */
   @JsonProperty("$ref")
   private String              ref;
   /**
    * enum is a reserved word in Java, so the field is named enumValues and renamed to "enum" in
    * the JSON.
    */
   @JsonProperty("enum")
   private List<String>        enumValues;
   private Map<String, Schema> properties;
   private Schema              items;
   private List<Schema>        anyOf;
   private List<Schema>        oneOf;
   private Discriminator       discriminator;
   private Boolean             nullable;
   /**
    * Typed as Object so it can take either a boolean or a Schema, both of which OpenAPI allows
    * here.
    */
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



   public Schema withDescription(String description)
   {
      this.description = description;
      return (this);
   }



   public Schema withRefToSchema(String schemaName)
   {
      // Expands the name into a local reference, e.g. "OutputRecord" becomes
      // "#/components/schemas/OutputRecord", which resolves only if a schema of that name is in
      // the document's components.
      this.ref = "#/components/schemas/" + schemaName;
      return (this);
   }



   public Schema withEnumValues(List<String> enumValues)
   {
      this.enumValues = enumValues;
      return (this);
   }



   /**
    * Returns the stored map itself, so a caller can add properties to it after withProperties.
    */
   public Map<String, Schema> getProperties()
   {
      return (properties);
   }



   public Schema withProperties(Map<String, Schema> properties)
   {
      this.properties = properties;
      return (this);
   }



   public Schema withItems(Schema items)
   {
      this.items = items;
      return (this);
   }



   public Schema withAnyOf(List<Schema> anyOf)
   {
      this.anyOf = anyOf;
      return (this);
   }



   public Schema withOneOf(List<Schema> oneOf)
   {
      this.oneOf = oneOf;
      return (this);
   }



   public Schema withDiscriminator(Discriminator discriminator)
   {
      this.discriminator = discriminator;
      return (this);
   }



   public Schema withNullable(Boolean nullable)
   {
      this.nullable = nullable;
      return (this);
   }



   /**
    * Takes Object to match the field: either a Boolean or a nested Schema.
    */
   public Schema withAdditionalProperties(Object additionalProperties)
   {
      this.additionalProperties = additionalProperties;
      return (this);
   }

}
