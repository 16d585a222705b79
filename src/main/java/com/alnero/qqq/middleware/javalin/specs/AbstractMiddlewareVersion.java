package com.alnero.qqq.middleware.javalin.specs;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.middleware.javalin.specs.extensions.MiddlewareSpecExtension;
import com.alnero.qqq.openapi.model.Components;
import com.alnero.qqq.openapi.model.Content;
import com.alnero.qqq.openapi.model.Info;
import com.alnero.qqq.openapi.model.Method;
import com.alnero.qqq.openapi.model.OpenAPI;
import com.alnero.qqq.openapi.model.Path;
import com.alnero.qqq.openapi.model.RequestBody;
import com.alnero.qqq.openapi.model.Response;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*******************************************************************************
 ** one version of the API: its endpoint specs and their OpenAPI documents.
 *******************************************************************************/
public abstract class AbstractMiddlewareVersion
{

   /*******************************************************************************
    ** path segment of this version, e.g. v1.
    *******************************************************************************/
   public abstract String getVersion();

   /*******************************************************************************
    ** info.version of this version's document (MAJOR.MINOR.PATCH).
    *******************************************************************************/
   public abstract String getOpenAPIVersion();

   public abstract List<AbstractEndpointSpec<?, ?, ?>> getEndpointSpecs();



   public OpenAPI generateOpenAPIModel(String basePath) throws QException
   {
      return (generate(basePath, "UI API", getEndpointSpecs()));
   }



   public OpenAPI generateExtensionOpenAPIModel(String basePath, MiddlewareSpecExtension extension) throws QException
   {
      return (generate(basePath, "UI API extension: " + extension.getName(), extension.getEndpointSpecs()));
   }



   /*******************************************************************************
    ** a document with a path per spec under /basePath/version, and the component
    ** schemas the specs name (plus the shared Error schema).
    *******************************************************************************/
   private OpenAPI generate(String basePath, String title, List<AbstractEndpointSpec<?, ?, ?>> specs)
   {
      Map<String, Path>   paths   = new TreeMap<>();
      Map<String, Schema> schemas = new TreeMap<>();
      schemas.put("Error", new Schema().withType(Type.OBJECT).withProperties(Map.of("error", new Schema().withType(Type.STRING))));

      for(AbstractEndpointSpec<?, ?, ?> spec : specs)
      {
         Map<String, Response> responses = new TreeMap<>();
         responses.put("200", new Response().withDescription("Success").withContent(json(spec.getResponseSchema())));
         responses.put("default", new Response().withDescription("Error").withContent(json(new Schema().withRefToSchema("Error"))));

         Method method = new Method()
            .withOperationId(spec.getOperationId())
            .withSummary(spec.getSummary())
            .withParameters(spec.getParameters().isEmpty() ? null : spec.getParameters())
            .withResponses(responses);
         if(spec.getRequestSchema() != null)
         {
            method.withRequestBody(new RequestBody().withContent(json(spec.getRequestSchema())));
         }

         Path path = paths.computeIfAbsent("/" + basePath + "/" + getVersion() + spec.getPath(), p -> new Path());
         switch(spec.getMethod())
         {
            case GET -> path.withGet(method);
            case POST -> path.withPost(method);
            case PUT -> path.withPut(method);
            case PATCH -> path.withPatch(method);
            case DELETE -> path.withDelete(method);
         }
         schemas.putAll(spec.getComponentSchemas());
      }

      return (new OpenAPI()
         .withInfo(new Info().withTitle(title).withVersion(getOpenAPIVersion()))
         .withPaths(paths)
         .withComponents(new Components().withSchemas(schemas)));
   }



   private static Map<String, Content> json(Schema schema)
   {
      return (Map.of("application/json", new Content().withSchema(schema)));
   }

}
