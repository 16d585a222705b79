package com.alnero.qqq.middleware.javalin.specs.v1;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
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
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/*******************************************************************************
 ** the table data routes, one instance per operation: POST query, POST count
 ** and GET one record of /table/{tableName}.
 *******************************************************************************/
public class TableDataSpecV1 extends AbstractEndpointSpec<TableDataInput, TableDataOutput, TableDataExecutor>
{
   private final Operation operation;



   public TableDataSpecV1(Operation operation)
   {
      this.operation = operation;
   }



   @Override
   public HttpMethod getMethod()
   {
      return (operation == Operation.GET ? HttpMethod.GET : HttpMethod.POST);
   }



   @Override
   public String getPath()
   {
      return ("/table/{tableName}/" + (operation == Operation.GET ? "{primaryKey}" : operation.name().toLowerCase()));
   }



   @Override
   public String getOperationId()
   {
      return (operation == Operation.GET ? "getRecord" : operation.name().toLowerCase() + "Table");
   }



   @Override
   public String getSummary()
   {
      return (operation == Operation.GET ? "Get one record by its primary key" : (operation == Operation.QUERY ? "Query" : "Count") + " the records that match a filter");
   }



   /*******************************************************************************
    ** path params, and for query/count the body {"filter", "joins"}.
    *******************************************************************************/
   @Override
   public TableDataInput buildInput(UiApiRequest request) throws QException
   {
      TableDataInput input = new TableDataInput(operation, request.getPathParam("tableName"), request.getPathParam("primaryKey"));
      try
      {
         JsonNode body = Objects.requireNonNullElse(request.getBodyAs(JsonNode.class), MissingNode.getInstance());
         if(operation != Operation.GET && body.hasNonNull("filter"))
         {
            input.withFilter(JsonUtils.getObjectMapper().treeToValue(body.get("filter"), QQueryFilter.class));
         }
         for(JsonNode join : operation == Operation.QUERY ? body.path("joins") : MissingNode.getInstance())
         {
            String        joinName     = join.path("joinName").textValue();
            QJoinMetaData joinMetaData = joinName == null ? null : QContext.getQInstance().getJoin(joinName);
            if(joinName != null && joinMetaData == null)
            {
               throw (new QNotFoundException("Join not found: " + joinName));
            }
            input.getQueryJoins().add(new QueryJoin().withJoinTable(join.path("joinTable").textValue()).withBaseTableOrAlias(join.path("baseTableOrAlias").textValue())
               .withJoinMetaData(joinMetaData).withAlias(join.path("alias").textValue()).withSelect(join.path("select").asBoolean(false))
               .withType(QueryJoin.Type.valueOf(join.path("type").asText("INNER"))));
         }
      }
      catch(IOException | IllegalArgumentException e)
      {
         throw (new QBadRequestException("Invalid request body: " + e.getMessage(), e));
      }
      return (input);
   }



   @Override
   public TableDataExecutor newExecutor()
   {
      return (new TableDataExecutor());
   }



   @Override
   public TableDataOutput newOutput()
   {
      return (new TableDataOutput());
   }



   @Override
   public Object buildResponse(TableDataOutput output)
   {
      return (switch(operation)
      {
         case QUERY -> Map.of("records", output.getRecords().stream().map(OutputRecord::new).toList());
         case COUNT -> Map.of("count", output.getCount());
         case GET -> Map.of("record", new OutputRecord(output.getRecord()));
      });
   }



   @Override
   public List<Parameter> getParameters()
   {
      Parameter table = new Parameter().withName("tableName").withIn("path").withRequired(true).withSchema(new Schema().withType(Type.STRING));
      return (operation == Operation.GET ? List.of(table, new Parameter().withName("primaryKey").withIn("path").withRequired(true).withSchema(new Schema().withType(Type.STRING))) : List.of(table));
   }



   @Override
   public Schema getRequestSchema()
   {
      if(operation == Operation.GET)
      {
         return (null);
      }
      Map<String, Schema> properties = new TreeMap<>(Map.of("filter", new Schema().withRefToSchema("QueryFilter")));
      if(operation == Operation.QUERY)
      {
         properties.put("joins", new Schema().withType(Type.ARRAY).withItems(new Schema().withRefToSchema("QueryJoin")));
      }
      return (new Schema().withType(Type.OBJECT).withProperties(properties));
   }



   @Override
   public Schema getResponseSchema()
   {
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
      return (operation == Operation.GET ? Map.of("OutputRecord", new OutputRecord().toSchema()) : Map.of("OutputRecord", new OutputRecord().toSchema(),
         "QueryFilter", new QueryFilter().toSchema(), "FilterCriteria", new FilterCriteria().toSchema(), "OrderBy", new OrderBy().toSchema(),
         "QueryJoin", new com.alnero.qqq.middleware.javalin.specs.v1.responses.components.QueryJoin().toSchema()));
   }

}
