package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

/*******************************************************************************
 ** request body of an operation, by content type.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestBody
{
   private Boolean required;
   private Map<String, Content> content;



   public Boolean getRequired()
   {
      return (required);
   }



   public RequestBody withRequired(Boolean required)
   {
      this.required = required;
      return (this);
   }



   public Map<String, Content> getContent()
   {
      return (content);
   }



   public RequestBody withContent(Map<String, Content> content)
   {
      this.content = content;
      return (this);
   }

}
