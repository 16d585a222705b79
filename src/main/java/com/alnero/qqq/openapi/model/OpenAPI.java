package com.alnero.qqq.openapi.model;

import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** root of an OpenAPI 3 document: paths map to operations by lower-case http
 ** method; components hold the named schemas.
 *******************************************************************************/
public record OpenAPI(String openapi, Info info, Map<String, Map<String, Operation>> paths, Map<String, Map<String, Schema>> components)
{
   public record Info(String title, String version) {}

   public record Operation(String operationId, String summary, List<Parameter> parameters, Body requestBody, Map<String, Body> responses) {}

   /*******************************************************************************
    ** a request body or response: content is media type -> {"schema": schema}.
    *******************************************************************************/
   public record Body(String description, Map<String, Map<String, Schema>> content) {}
}
