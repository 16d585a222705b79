/*
 * Describes the POST /search route. The body binds to a RecordSearchInput, which is wrapped for
 * RecordSearchExecutor, and the resulting TableDataOutput becomes the response. The request schema
 * is derived from RecordSearchInput, and the response is documented as an object whose results
 * array holds RecordSearchResult schemas.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchInput;
import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchResult;
import com.alnero.qqq.middleware.javalin.executors.RecordSearchExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.RecordSearchMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.TableDataOutput;
import com.alnero.qqq.middleware.javalin.schemabuilder.SchemaBuilder;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.io.IOException;
import java.util.Map;

/*******************************************************************************
 ** POST /search: records of the readable tables whose string fields contain
 ** the search term.
 *******************************************************************************/
public class RecordSearchSpecV1 extends AbstractEndpointSpec<RecordSearchMiddlewareInput, TableDataOutput, RecordSearchExecutor>
{

   public RecordSearchSpecV1()
   {
      super(HttpMethod.POST, "/search", "searchRecords", "Search the readable tables' records for a term", RecordSearchExecutor::new, TableDataOutput::new);
   }



   @Override
   public RecordSearchMiddlewareInput buildInput(UiApiRequest request) throws QBadRequestException
   {
      try
      {
         // Whatever getBodyAs returns is wrapped as is. Unlike the job launch route, there is no
         // default for an absent body.
         return (new RecordSearchMiddlewareInput(request.getBodyAs(RecordSearchInput.class)));
      }
      catch(IOException e)
      {
         // Parse failures surface as bad-request errors that carry the parser's message and keep
         // the original cause.
         throw (new QBadRequestException("Invalid request body: " + e.getMessage(), e));
      }
   }



   @Override
   public Schema getRequestSchema()
   {
      return (new SchemaBuilder().classToSchema(RecordSearchInput.class));
   }



   @Override
   public Schema getResponseSchema()
   {
      // Only results is documented. Both schemas are rebuilt from the classes on each call.
      return (new Schema().withType(Type.OBJECT).withProperties(Map.of("results",
         new Schema().withType(Type.ARRAY).withItems(new SchemaBuilder().classToSchema(RecordSearchResult.class)))));
   }

}
