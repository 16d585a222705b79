/*
 * Defines one API version and builds OpenAPI documents from endpoint specs. The base document uses
 * getEndpointSpecs, and each extension gets its own document from its specs; both go through the
 * same generate routine. Subclasses supply the version segment, the document's info.version and
 * the spec list.
 */
package com.alnero.qqq.middleware.javalin.specs;

import com.alnero.qqq.middleware.javalin.specs.extensions.MiddlewareSpecExtension;
import com.alnero.qqq.openapi.model.OpenAPI;
import com.alnero.qqq.openapi.model.OpenAPI.Body;
import com.alnero.qqq.openapi.model.OpenAPI.Operation;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;
import java.util.Locale;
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



   public OpenAPI generateOpenAPIModel(String basePath)
   {
      return (generate(basePath, "UI API", getEndpointSpecs()));
   }



   public OpenAPI generateExtensionOpenAPIModel(String basePath, MiddlewareSpecExtension extension)
   {
      return (generate(basePath, "UI API extension: " + extension.getName(), extension.getEndpointSpecs()));
   }



   /*******************************************************************************
    ** a document with a path per spec under /basePath/version, and the component
    ** schemas the specs name (plus the shared Error schema).
    *******************************************************************************/
   private OpenAPI generate(String basePath, String title, List<AbstractEndpointSpec<?, ?, ?>> specs)
   {
      // TreeMaps keep paths and component schema names sorted in the generated document.
      Map<String, Map<String, Operation>> paths   = new TreeMap<>();
      Map<String, Schema>                 schemas = new TreeMap<>();
      // Error is added first, so every operation's default response can reference it.
      schemas.put("Error", new Schema().withType(Type.OBJECT).withProperties(Map.of("error", new Schema().withType(Type.STRING))));

      for(AbstractEndpointSpec<?, ?, ?> spec : specs)
      {
         Map<String, Body> responses = new TreeMap<>();
         responses.put("200", json("Success", spec.getResponseSchema()));
         responses.put("default", json("Error", new Schema().withRefToSchema("Error")));
         // A null request schema means the operation gets no request body.
         Body requestBody = spec.getRequestSchema() == null ? null : json(null, spec.getRequestSchema());

         // Path is /basePath/version plus the spec path, e.g. qqq, v1 and /table/{tableName}/query
         // give /qqq/v1/table/{tableName}/query. Specs sharing a path merge under it, keyed by
         // lowercase HTTP method, and a later spec with the same path and method replaces the
         // earlier one. An empty parameter list is passed as null.
         paths.computeIfAbsent("/" + basePath + "/" + getVersion() + spec.getPath(), p -> new TreeMap<>())
            .put(spec.getMethod().name().toLowerCase(Locale.ROOT), new Operation(spec.getOperationId(), spec.getSummary(), spec.getParameters().isEmpty() ? null : spec.getParameters(), requestBody, responses));
         // A later spec's component schema replaces an earlier one of the same name, including
         // Error.
         schemas.putAll(spec.getComponentSchemas());
      }

      // Uses OpenAPI format 3.0.3; the components section holds only the schemas key.
      return (new OpenAPI("3.0.3", new OpenAPI.Info(title, getOpenAPIVersion()), paths, Map.of("schemas", schemas)));
   }



   private static Body json(String description, Schema schema)
   {
      // Every request and response body is declared with the single media type application/json.
      return (new Body(description, Map.of("application/json", Map.of("schema", schema))));
   }

}
