/*
 * Serializes an object to YAML with a Jackson mapper built fresh on each call, so one caller's
 * customization never carries into another call. The defaults leave out the document-start marker,
 * quote strings only when needed and skip null properties. The customizer runs after these
 * defaults and may override them. Serialization failures become QRuntimeException.
 */
package com.alnero.qqq.backend.core.utils;

import com.alnero.qqq.backend.core.exceptions.QRuntimeException;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper;

import java.util.function.Consumer;

/*******************************************************************************
 ** objects to YAML (nulls left out).
 *******************************************************************************/
public class YamlUtils
{

   /*******************************************************************************
    ** serialize with a mapper that the customizer may configure first.
    *******************************************************************************/
   public static String toYamlCustomized(Object object, Consumer<YAMLMapper.Builder> customizer)
   {
      YAMLMapper.Builder builder = YAMLMapper.builder()
         .disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER)
         .enable(YAMLGenerator.Feature.MINIMIZE_QUOTES)
         .serializationInclusion(JsonInclude.Include.NON_NULL);
      // Called unconditionally, so the customizer must not be null.
      customizer.accept(builder);
      try
      {
         return (builder.build().writeValueAsString(object));
      }
      catch(JsonProcessingException e)
      {
         throw (new QRuntimeException("Error serializing object to YAML", e));
      }
   }

}
