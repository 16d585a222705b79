/*
 * Describes the table data routes, one instance per Operation: query, count, or fetch of one
 * record. buildInput reads the table name from the path and binds the body's filter. For query
 * only, it also resolves each named join against the instance's join metadata before adding it to
 * a QueryInput. That QueryInput, the operation and the primaryKey path param then go to
 * TableDataExecutor. The request and response schemas vary with the operation, while one shared
 * set of component schemas covers filters, ordering, joins and output records.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryJoin;
import com.alnero.qqq.backend.core.model.metadata.joins.QJoinMetaData;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.middleware.javalin.executors.TableDataExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.TableDataInput;
import com.alnero.qqq.middleware.javalin.executors.io.TableDataInput.Operation;
import com.alnero.qqq.middleware.javalin.executors.io.TableDataOutput;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.FilterCriteria;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.OrderBy;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.OutputRecord;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.QueryFilter;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/*******************************************************************************
 ** the table data routes, one instance per operation: POST query, POST count
 ** and GET one record of /table/{tableName}.
 *******************************************************************************/
public class TableDataSpecV1 extends AbstractEndpointSpec<TableDataInput, TableDataOutput, TableDataExecutor>
{
   /**
    * Decides which body parts are read and which schemas are documented.
    */
   private final Operation operation;



   public TableDataSpecV1(Operation operation, HttpMethod method, String path, String operationId, String summary)
   {
      super(method, path, operationId, summary, TableDataExecutor::new, TableDataOutput::new);
      this.operation = operation;
   }



   /*******************************************************************************
    ** path params, and the body {"filter", "joins" (query only)}.
    *******************************************************************************/
   @Override
   public TableDataInput buildInput(UiApiRequest request) throws QException
   {
      // Built before any parsing, so the table name is set even when the body is empty or has no
      // filter.
      QueryInput queryInput = new QueryInput(request.getPathParam("tableName"));
      try
      {
         ObjectMapper mapper = JsonUtils.getObjectMapper();
         // A missing body becomes MissingNode, so the get and path reads below need no null check.
         JsonNode     body   = Objects.requireNonNullElse(request.getBodyAs(JsonNode.class), MissingNode.getInstance());
         queryInput.withFilter(mapper.treeToValue(body.get("filter"), QQueryFilter.class));
         // Joins are read only for QUERY. Other operations loop over MissingNode, which has no
         // elements, so any joins in their body are ignored. path also yields MissingNode for an
         // absent joins key, giving zero iterations.
         for(JsonNode join : operation == Operation.QUERY ? body.path("joins") : MissingNode.getInstance())
         {
            String        joinName     = join.path("joinName").textValue();
            // A join without a joinName gets null metadata. A named join is looked up in the
            // QInstance of the current context.
            QJoinMetaData joinMetaData = joinName == null ? null : QContext.getQInstance().getJoin(joinName);
            // A joinName that matches no known join fails the request as not found rather than as
            // a bad request, for example joinName "x" when the instance defines no join "x".
            if(joinName != null && joinMetaData == null)
            {
               throw (new QNotFoundException("Join not found: " + joinName));
            }
            // The JSON join is bound to the backend QueryJoin and then given the resolved
            // metadata.
            queryInput.withQueryJoin(mapper.treeToValue(join, QueryJoin.class).withJoinMetaData(joinMetaData));
         }
      }
      catch(IOException | IllegalArgumentException e)
      {
         // Binding errors and illegal arguments become bad requests. The QNotFoundException thrown
         // above is not caught here and passes through unchanged.
         throw (new QBadRequestException("Invalid request body: " + e.getMessage(), e));
      }
      // primaryKey is passed for every operation, whatever the route's path holds.
      return (new TableDataInput(operation, queryInput, request.getPathParam("primaryKey")));
   }



   @Override
   public Schema getRequestSchema()
   {
      Map<String, Schema> properties = new TreeMap<>(Map.of("filter", new Schema().withRefToSchema("QueryFilter")));
      if(operation == Operation.QUERY)
      {
         properties.put("joins", new Schema().withType(Type.ARRAY).withItems(new Schema().withRefToSchema("QueryJoin")));
      }
      // GET documents no body, although buildInput still reads a filter from any body sent.
      return (operation == Operation.GET ? null : new Schema().withType(Type.OBJECT).withProperties(properties));
   }



   @Override
   public Schema getResponseSchema()
   {
      // The switch expression must name each Operation constant, so adding a constant needs a case
      // here.
      return (new Schema().withType(Type.OBJECT).withProperties(switch(operation)
      {
         case QUERY -> Map.of("records", new Schema().withType(Type.ARRAY).withItems(new Schema().withRefToSchema("OutputRecord")));
         case COUNT -> Map.of("count", new Schema().withType(Type.INTEGER));
         case GET -> Map.of("record", new Schema().withRefToSchema("OutputRecord"));
      }));
   }



   @Override
   public Map<String, Schema> getComponentSchemas()
   {
      // The fully qualified QueryJoin is the documentation component, separate from the imported
      // backend QueryJoin that buildInput binds to.
      return (Map.of("OutputRecord", new OutputRecord().toSchema(), "QueryFilter", new QueryFilter().toSchema(), "FilterCriteria", new FilterCriteria().toSchema(),
         "OrderBy", new OrderBy().toSchema(), "QueryJoin", new com.alnero.qqq.middleware.javalin.specs.v1.responses.components.QueryJoin().toSchema()));
   }

}
