package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

/*******************************************************************************
 ** reusable components of a document (the named schemas).
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Components
{
   private Map<String, Schema> schemas;



   public Map<String, Schema> getSchemas()
   {
      return (schemas);
   }



   public Components withSchemas(Map<String, Schema> schemas)
   {
      this.schemas = schemas;
      return (this);
   }

}
