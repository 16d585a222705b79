/*
 * Describes four POST bulk-load routes that differ only in their last path segment, executor,
 * input class and result class. all() builds one instance per route. At call time, buildInput
 * turns the request into a JSON tree, adds the table name from the path and binds the tree to the
 * route's input class. buildResponse then hands back just the result held by the shared
 * BulkLoadResponseV1 output.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadFileProfile;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadMappingProfile;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadValidationResult;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.middleware.javalin.executors.AbstractMiddlewareExecutor;
import com.alnero.qqq.middleware.javalin.executors.BulkLoadSuggestMappingExecutor;
import com.alnero.qqq.middleware.javalin.executors.BulkLoadUploadExecutor;
import com.alnero.qqq.middleware.javalin.executors.BulkLoadUploadProfileExecutor;
import com.alnero.qqq.middleware.javalin.executors.BulkLoadValidateExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadSuggestMappingInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadProfileInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadValidateInput;
import com.alnero.qqq.middleware.javalin.schemabuilder.SchemaBuilder;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.BulkLoadResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Schema;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

/*******************************************************************************
 ** POST /bulkLoad/{tableName}/<route>, one instance per route (see all()): input
 ** from the JSON body (upload: the CSV text) and the table; the body is the result.
 *******************************************************************************/
public class BulkLoadSpecV1<I extends AbstractMiddlewareInput, O extends AbstractMiddlewareOutputInterface, E extends AbstractMiddlewareExecutor<I, O>> extends AbstractEndpointSpec<I, O, E>
{
   /**
    * The class that buildInput binds the JSON tree to. Comparing it with BulkLoadUploadInput also
    * selects the upload case.
    */
   private final Class<I> inputClass;
   /**
    * Used only for the OpenAPI response schema, because every route shares the same output type.
    */
   private final Class<?> resultClass;



   @SuppressWarnings("unchecked")
   private BulkLoadSpecV1(String route, String operationId, String summary, Supplier<E> executor, Class<I> inputClass, Class<?> resultClass)
   {
      // Every route uses BulkLoadResponseV1 as its output, so the supplier casts it to O. That
      // cast is unchecked, hence the suppression.
      super(HttpMethod.POST, "/bulkLoad/{tableName}/" + route, operationId, summary, executor, () -> (O) new BulkLoadResponseV1());
      this.inputClass = inputClass;
      this.resultClass = resultClass;
   }



   /**
    * Builds the four route instances, one each for upload, profile, suggestMapping and validate.
    */
   public static List<BulkLoadSpecV1<?, ?, ?>> all()
   {
      return (List.of(
         new BulkLoadSpecV1<>("upload", "uploadBulkLoadFile", "Upload a CSV file to load into a table", BulkLoadUploadExecutor::new, BulkLoadUploadInput.class, BulkLoadResponseV1.Upload.class),
         new BulkLoadSpecV1<>("profile", "getBulkLoadUploadProfile", "Profile an upload: headers, row count, samples, column types", BulkLoadUploadProfileExecutor::new, BulkLoadUploadProfileInput.class, BulkLoadFileProfile.class),
         new BulkLoadSpecV1<>("suggestMapping", "getBulkLoadSuggestedMapping", "Suggest a mapping of an upload's columns to fields", BulkLoadSuggestMappingExecutor::new, BulkLoadSuggestMappingInput.class, BulkLoadMappingProfile.class),
         new BulkLoadSpecV1<>("validate", "validateBulkLoad", "Validate an upload's rows against a mapping", BulkLoadValidateExecutor::new, BulkLoadValidateInput.class, BulkLoadValidationResult.class)));
   }



   @Override
   public I buildInput(UiApiRequest request) throws Exception
   {
      ObjectMapper mapper = JsonUtils.getObjectMapper();
      // The upload route takes the raw body text as the csv field instead of parsing it as JSON.
      // The other routes parse the body as a JSON object and fall back to an empty object when the
      // body is null or blank.
      ObjectNode body = inputClass == BulkLoadUploadInput.class ? mapper.createObjectNode().put("csv", request.getBody()) : Objects.requireNonNullElseGet(request.getBodyAs(ObjectNode.class), mapper::createObjectNode);
      // tableName from the path is put last, overriding any tableName in the body. E.g. POST
      // /bulkLoad/person/validate with {"mapping": {...}} binds {"mapping": {...}, "tableName":
      // "person"} to BulkLoadValidateInput.
      return (mapper.treeToValue(body.put("tableName", request.getPathParam("tableName")), inputClass));
   }



   @Override
   public Object buildResponse(UiApiRequest request, O output)
   {
      // The body is the result alone, not the output wrapper, which matches the schema built from
      // resultClass.
      return (((BulkLoadResponseV1) output).getResult());
   }



   @Override
   public Schema getResponseSchema()
   {
      return (new SchemaBuilder().classToSchema(resultClass));
   }

}
