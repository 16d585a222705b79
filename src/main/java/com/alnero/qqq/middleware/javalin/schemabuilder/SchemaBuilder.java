/*
 * Turns a Java class into an OpenAPI object schema by reflection. objectSchema walks the public
 * no-argument getters and names each property, and typeSchema maps each getter's return type to a
 * string, integer, number, boolean, enum, array, map or nested object schema. Nested bean types
 * call back into objectSchema. The annotation helper lets each OpenAPI annotation sit on either
 * the getter or the field of the same name.
 */
package com.alnero.qqq.middleware.javalin.schemabuilder;

import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIDescription;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIExclude;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIListItems;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*******************************************************************************
 ** Builds an object schema from a class's public getters, honouring the
 ** OpenAPIExclude, OpenAPIDescription and OpenAPIListItems annotations on a
 ** getter or on its same-named field.
 *******************************************************************************/
public class SchemaBuilder
{
   /**
    * Checked before the Number test in typeSchema, so Integer and Long (both Numbers) become
    * integer rather than number.
    */
   private static final List<Class<?>> INTEGERS = List.of(int.class, long.class, Integer.class, Long.class);
   /**
    * Instant and LocalDate are rendered as plain strings alongside String.
    */
   private static final List<Class<?>> STRINGS  = List.of(String.class, Instant.class, LocalDate.class);



   /*******************************************************************************
    ** a schema property, remembering the class it was reflected from.
    *******************************************************************************/
   public static class SchemaFromBuilder extends Schema
   {
      /**
       * Excluded from Jackson output, so the reflected class is available to getOriginalClass
       * callers but never appears in the serialized schema.
       */
      @JsonIgnore
      private final Class<?> originalClass;



      public SchemaFromBuilder(Class<?> originalClass)
      {
         this.originalClass = originalClass;
      }



      public Class<?> getOriginalClass()
      {
         return (originalClass);
      }
   }



   /*******************************************************************************
    ** the object schema of a class (properties sorted by name).
    *******************************************************************************/
   public Schema classToSchema(Class<?> c)
   {
      // Starts from a plain Schema, not a SchemaFromBuilder, so the top-level result carries no
      // originalClass.
      return (objectSchema(c, new Schema()));
   }



   /*******************************************************************************
    ** fill rs as the object schema of c.
    *******************************************************************************/
   private static Schema objectSchema(Class<?> c, Schema rs)
   {
      // TreeMap orders properties alphabetically, whatever order getMethods returns them in.
      Map<String, Schema> properties = new TreeMap<>();
      for(Method method : c.getMethods())
      {
         String name = method.getName();
         // Prefix length: get gives 3, is gives 2, anything else 0 (not a getter); e.g. isActive
         // gives 2.
         int    skip = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
         // Also rejects a bare get or is, getClass, methods with parameters, static and bridge
         // methods, and void returns; skipping bridge methods prevents a second entry for an
         // overridden generic getter.
         if(skip == 0 || name.length() == skip || name.equals("getClass") || method.getParameterCount() > 0
            || Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.getReturnType() == void.class)
         {
            continue;
         }

         // Lowercases only the first character after the prefix: getName gives name, getURL gives
         // uRL.
         name = Character.toLowerCase(name.charAt(skip)) + name.substring(skip + 1);
         // The field fallback uses this derived name, so an annotated field must be spelled
         // exactly the same way to count.
         if(annotation(method, name, OpenAPIExclude.class) == null)
         {
            Schema             property    = typeSchema(method.getReturnType(), method.getGenericReturnType(), annotation(method, name, OpenAPIListItems.class));
            OpenAPIDescription description = annotation(method, name, OpenAPIDescription.class);
            properties.put(name, description == null ? property : property.withDescription(description.value()));
         }
      }
      // A class with no qualifying getters still yields an object schema, with an empty properties
      // map.
      return (rs.withType(Type.OBJECT).withProperties(properties));
   }



   /*******************************************************************************
    ** the schema of a value of class c (generic: its full type, for list items).
    *******************************************************************************/
   private static Schema typeSchema(Class<?> c, java.lang.reflect.Type generic, OpenAPIListItems listItems)
   {
      // Created first so every scalar, enum, array and map branch returns a schema that remembers
      // c.
      SchemaFromBuilder rs = new SchemaFromBuilder(c);
      if(STRINGS.contains(c))
      {
         return (rs.withType(Type.STRING));
      }
      if(INTEGERS.contains(c))
      {
         return (rs.withType(Type.INTEGER));
      }
      // Covers the remaining numbers such as Double or BigDecimal; Integer and Long never get
      // here.
      if(c == double.class || c == float.class || Number.class.isAssignableFrom(c))
      {
         return (rs.withType(Type.NUMBER));
      }
      if(c == boolean.class || c == Boolean.class)
      {
         return (rs.withType(Type.BOOLEAN));
      }
      if(c.isEnum())
      {
         // Enum values are the constants' name() strings, in declaration order.
         return (rs.withType(Type.STRING).withEnumValues(Arrays.stream(c.getEnumConstants()).map(e -> ((Enum<?>) e).name()).toList()));
      }
      if(c.isArray() || Collection.class.isAssignableFrom(c))
      {
         // Item class: the annotation wins, then the array component type, then the first type
         // argument if it is a plain Class. List<String> gives String; List<List<String>> or a raw
         // List gives null.
         Class<?> item = listItems != null ? listItems.value() : c.isArray() ? c.getComponentType()
            : generic instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof Class<?> itemClass ? itemClass : null;
         // A null item class gives an empty items schema; useRef gives a $ref to the simple name
         // without reflecting the item; otherwise the item is reflected with no generic
         // information of its own.
         Schema items = item == null ? new Schema() : listItems != null && listItems.useRef() ? new Schema().withRefToSchema(item.getSimpleName()) : typeSchema(item, item, null);
         return (rs.withType(Type.ARRAY).withItems(items));
      }
      if(Map.class.isAssignableFrom(c))
      {
         // Maps become free-form objects, with additionalProperties true and no key or value types
         // described.
         return (rs.withType(Type.OBJECT).withAdditionalProperties(true));
      }
      // Anything not matched above is treated as a bean and reflected into rs, keeping its
      // originalClass.
      return (objectSchema(c, rs));
   }



   /*******************************************************************************
    ** the annotation on the getter, else on the field of that name in its class.
    *******************************************************************************/
   private static <A extends Annotation> A annotation(Method method, String name, Class<A> type)
   {
      A rs = method.getAnnotation(type);
      try
      {
         // The getter's annotation takes precedence; the field is looked up only among those
         // declared by the getter's own class, so a field inherited from a superclass is not
         // consulted.
         return (rs != null ? rs : method.getDeclaringClass().getDeclaredField(name).getAnnotation(type));
      }
      catch(NoSuchFieldException e)
      {
         // A missing field means no annotation, not an error.
         return (null);
      }
   }

}
