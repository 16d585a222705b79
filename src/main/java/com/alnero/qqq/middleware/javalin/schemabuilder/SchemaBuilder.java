package com.alnero.qqq.middleware.javalin.schemabuilder;

import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIDescription;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIExclude;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIListItems;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/*******************************************************************************
 ** Builds an object schema from a class's public getters, honouring the
 ** OpenAPIExclude, OpenAPIDescription and OpenAPIListItems annotations on a
 ** getter or on its same-named field.
 *******************************************************************************/
public class SchemaBuilder
{
   private static final List<Class<?>> INTEGERS = List.of(int.class, long.class, short.class, byte.class, Integer.class, Long.class, Short.class, Byte.class, BigInteger.class);
   private static final List<Class<?>> STRINGS  = List.of(String.class, char.class, Character.class, Instant.class, LocalDate.class, LocalDateTime.class);

   private final Set<Class<?>> building = new HashSet<>();



   /*******************************************************************************
    ** a schema property, remembering the class it was reflected from.
    *******************************************************************************/
   public static class SchemaFromBuilder extends Schema
   {
      private final Class<?> originalClass;



      public SchemaFromBuilder(Class<?> originalClass)
      {
         this.originalClass = originalClass;
      }



      @JsonIgnore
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
      return (objectSchema(c, new Schema()));
   }



   /*******************************************************************************
    ** fill rs as the object schema of c; a class already being built (recursion)
    ** gets an object without properties.
    *******************************************************************************/
   private Schema objectSchema(Class<?> c, Schema rs)
   {
      rs.withType(Type.OBJECT);
      if(!building.add(c))
      {
         return (rs);
      }

      Map<String, Schema> properties = new TreeMap<>();
      for(Method method : c.getMethods())
      {
         String name = method.getName();
         int    skip = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
         if(skip == 0 || name.length() == skip || name.equals("getClass") || method.getParameterCount() > 0
            || Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.getReturnType() == void.class)
         {
            continue;
         }

         name = Character.toLowerCase(name.charAt(skip)) + name.substring(skip + 1);
         Field field = field(c, name);
         if(annotation(method, field, OpenAPIExclude.class) != null)
         {
            continue;
         }

         Schema property = typeSchema(method.getReturnType(), method.getGenericReturnType(), annotation(method, field, OpenAPIListItems.class));
         OpenAPIDescription description = annotation(method, field, OpenAPIDescription.class);
         if(description != null)
         {
            property.withDescription(description.value());
         }
         properties.put(name, property);
      }

      building.remove(c);
      return (rs.withProperties(properties));
   }



   /*******************************************************************************
    ** the schema of a value of class c (generic: its full type, for list items).
    *******************************************************************************/
   private Schema typeSchema(Class<?> c, java.lang.reflect.Type generic, OpenAPIListItems listItems)
   {
      SchemaFromBuilder rs = new SchemaFromBuilder(c);
      if(STRINGS.contains(c))
      {
         return (rs.withType(Type.STRING));
      }
      if(INTEGERS.contains(c))
      {
         return (rs.withType(Type.INTEGER));
      }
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
         return (rs.withType(Type.STRING).withEnumValues(Arrays.stream(c.getEnumConstants()).map(e -> ((Enum<?>) e).name()).toList()));
      }
      if(c.isArray() || Collection.class.isAssignableFrom(c))
      {
         Schema items = new Schema();
         if(listItems != null)
         {
            items = listItems.useRef() ? new Schema().withRefToSchema(listItems.value().getSimpleName()) : typeSchema(listItems.value(), listItems.value(), null);
         }
         else if(c.isArray())
         {
            items = typeSchema(c.getComponentType(), c.getComponentType(), null);
         }
         else if(generic instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof Class<?> itemClass)
         {
            items = typeSchema(itemClass, itemClass, null);
         }
         return (rs.withType(Type.ARRAY).withItems(items));
      }
      if(Map.class.isAssignableFrom(c))
      {
         return (rs.withType(Type.OBJECT).withAdditionalProperties(true));
      }
      return (objectSchema(c, rs));
   }



   private static Field field(Class<?> c, String name)
   {
      for(; c != null; c = c.getSuperclass())
      {
         try
         {
            return (c.getDeclaredField(name));
         }
         catch(NoSuchFieldException e)
         {
            // try the superclass
         }
      }
      return (null);
   }



   private static <A extends Annotation> A annotation(Method method, Field field, Class<A> type)
   {
      A rs = method.getAnnotation(type);
      return (rs != null || field == null ? rs : field.getAnnotation(type));
   }

}
