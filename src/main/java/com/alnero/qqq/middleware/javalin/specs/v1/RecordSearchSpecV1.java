package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchInput;
import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchResult;
import com.alnero.qqq.middleware.javalin.executors.RecordSearchExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.RecordSearchMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.RecordSearchOutput;
import com.alnero.qqq.middleware.javalin.schemabuilder.SchemaBuilder;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

/*******************************************************************************
 ** POST /search: records of the readable tables whose string fields contain
 ** the search term.
 *******************************************************************************/
public class RecordSearchSpecV1 extends AbstractEndpointSpec<RecordSearchMiddlewareInput, RecordSearchOutput, RecordSearchExecutor>
{

   @Override
   public HttpMethod getMethod()
   {
      return (HttpMethod.POST);
   }



   @Override
   public String getPath()
   {
      return ("/search");
   }



   @Override
   public String getOperationId()
   {
      return ("searchRecords");
   }



   @Override
   public String getSummary()
   {
      return ("Search the readable tables' records for a term");
   }



   @Override
   public RecordSearchMiddlewareInput buildInput(UiApiRequest request) throws QBadRequestException
   {
      try
      {
         return (new RecordSearchMiddlewareInput(Objects.requireNonNullElseGet(request.getBodyAs(RecordSearchInput.class), RecordSearchInput::new)));
      }
      catch(IOException e)
      {
         throw (new QBadRequestException("Invalid request body: " + e.getMessage(), e));
      }
   }



   @Override
   public RecordSearchExecutor newExecutor()
   {
      return (new RecordSearchExecutor());
   }



   @Override
   public RecordSearchOutput newOutput()
   {
      return (new RecordSearchOutput());
   }



   @Override
   public Schema getRequestSchema()
   {
      return (new SchemaBuilder().classToSchema(RecordSearchInput.class));
   }



   @Override
   public Schema getResponseSchema()
   {
      return (new Schema().withType(Type.OBJECT).withProperties(Map.of("results",
         new Schema().withType(Type.ARRAY).withItems(new SchemaBuilder().classToSchema(RecordSearchResult.class)))));
   }

}
