package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

/*******************************************************************************
 ** one response of an operation, by content type.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Response
{
   private String description;
   private Map<String, Content> content;



   public String getDescription()
   {
      return (description);
   }



   public Response withDescription(String description)
   {
      this.description = description;
      return (this);
   }



   public Map<String, Content> getContent()
   {
      return (content);
   }



   public Response withContent(Map<String, Content> content)
   {
      this.content = content;
      return (this);
   }

}
