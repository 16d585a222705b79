/*
 * Converts between objects and JSON through one Jackson mapper built once when the class loads.
 * toJson wraps Jackson's checked exception in QRuntimeException, while the toObject overloads let
 * IOException through to the caller. getObjectMapper exposes the same mapper.
 */
package com.alnero.qqq.backend.core.utils;

import com.alnero.qqq.backend.core.exceptions.QRuntimeException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;

/*******************************************************************************
 ** JSON to and from objects, with java.time values as ISO strings.
 *******************************************************************************/
public class JsonUtils
{
   /**
    * JavaTimeModule with timestamps disabled writes java.time values as ISO-8601 strings. A bean
    * with no properties serializes as {} instead of failing, and unknown JSON properties are
    * ignored on read.
    */
   private static final ObjectMapper MAPPER = JsonMapper.builder()
      .addModule(new JavaTimeModule())
      .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
      .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
      .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
      .build();



   public static ObjectMapper getObjectMapper()
   {
      return (MAPPER);
   }



   public static String toJson(Object object)
   {
      try
      {
         return (MAPPER.writeValueAsString(object));
      }
      catch(JsonProcessingException e)
      {
         throw (new QRuntimeException("Error serializing object to JSON", e));
      }
   }



   public static <T> T toObject(String json, Class<T> type) throws IOException
   {
      return (MAPPER.readValue(json, type));
   }



   /**
    * TypeReference keeps generic type arguments, such as List<String>, which a Class object cannot
    * carry.
    */
   public static <T> T toObject(String json, TypeReference<T> type) throws IOException
   {
      return (MAPPER.readValue(json, type));
   }

}
