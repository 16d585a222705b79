package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;

/*******************************************************************************
 ** info block of an OpenAPI document.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Info
{
   private String title;
   private String version;
   private String description;



   public String getTitle()
   {
      return (title);
   }



   public Info withTitle(String title)
   {
      this.title = title;
      return (this);
   }



   public String getVersion()
   {
      return (version);
   }



   public Info withVersion(String version)
   {
      this.version = version;
      return (this);
   }



   public String getDescription()
   {
      return (description);
   }



   public Info withDescription(String description)
   {
      this.description = description;
      return (this);
   }

}
