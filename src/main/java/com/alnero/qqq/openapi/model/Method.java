package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** one operation of a path.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Method
{
   private String operationId;
   private String summary;
   private String description;
   private List<Parameter> parameters;
   private RequestBody requestBody;
   private Map<String, Response> responses;



   public String getOperationId()
   {
      return (operationId);
   }



   public Method withOperationId(String operationId)
   {
      this.operationId = operationId;
      return (this);
   }



   public String getSummary()
   {
      return (summary);
   }



   public Method withSummary(String summary)
   {
      this.summary = summary;
      return (this);
   }



   public String getDescription()
   {
      return (description);
   }



   public Method withDescription(String description)
   {
      this.description = description;
      return (this);
   }



   public List<Parameter> getParameters()
   {
      return (parameters);
   }



   public Method withParameters(List<Parameter> parameters)
   {
      this.parameters = parameters;
      return (this);
   }



   public RequestBody getRequestBody()
   {
      return (requestBody);
   }



   public Method withRequestBody(RequestBody requestBody)
   {
      this.requestBody = requestBody;
      return (this);
   }



   public Map<String, Response> getResponses()
   {
      return (responses);
   }



   public Method withResponses(Map<String, Response> responses)
   {
      this.responses = responses;
      return (this);
   }

}
