package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

/*******************************************************************************
 ** root of an OpenAPI 3 document.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OpenAPI
{
   private String openapi = "3.0.3";
   private Info info;
   private Map<String, Path> paths;
   private Components components;



   public String getOpenapi()
   {
      return (openapi);
   }



   public OpenAPI withOpenapi(String openapi)
   {
      this.openapi = openapi;
      return (this);
   }



   public Info getInfo()
   {
      return (info);
   }



   public OpenAPI withInfo(Info info)
   {
      this.info = info;
      return (this);
   }



   public Map<String, Path> getPaths()
   {
      return (paths);
   }



   public OpenAPI withPaths(Map<String, Path> paths)
   {
      this.paths = paths;
      return (this);
   }



   public Components getComponents()
   {
      return (components);
   }



   public OpenAPI withComponents(Components components)
   {
      this.components = components;
      return (this);
   }

}
