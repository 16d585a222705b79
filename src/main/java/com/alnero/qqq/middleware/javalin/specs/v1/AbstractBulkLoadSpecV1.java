package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.middleware.javalin.executors.AbstractMiddlewareExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.SchemaBuilder;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.BulkLoadResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;

/*******************************************************************************
 ** shared part of the POST /bulkLoad/{tableName}/<route> specs: the table path
 ** parameter, a BulkLoadResponseV1 whose result is the body (described by the
 ** result class), and the JSON body as the input.
 *******************************************************************************/
public abstract class AbstractBulkLoadSpecV1<I extends AbstractMiddlewareInput, O extends AbstractMiddlewareOutputInterface, E extends AbstractMiddlewareExecutor<I, O>> extends AbstractEndpointSpec<I, O, E>
{
   private final String   route;
   private final String   operationId;
   private final String   summary;
   private final Class<?> resultClass;



   protected AbstractBulkLoadSpecV1(String route, String operationId, String summary, Class<?> resultClass)
   {
      this.route = route;
      this.operationId = operationId;
      this.summary = summary;
      this.resultClass = resultClass;
   }



   protected static <T> T body(UiApiRequest request, Class<T> type) throws Exception
   {
      T body = request.getBodyAs(type);
      return (body == null ? type.getConstructor().newInstance() : body);
   }



   @Override
   public HttpMethod getMethod()
   {
      return (HttpMethod.POST);
   }



   @Override
   public String getPath()
   {
      return ("/bulkLoad/{tableName}/" + route);
   }



   @Override
   public String getOperationId()
   {
      return (operationId);
   }



   @Override
   public String getSummary()
   {
      return (summary);
   }



   @Override
   public List<Parameter> getParameters()
   {
      return (List.of(new Parameter().withName("tableName").withIn("path").withRequired(true).withDescription("Table to load").withSchema(new Schema().withType(Type.STRING))));
   }



   @Override
   @SuppressWarnings("unchecked")
   public O newOutput()
   {
      return ((O) new BulkLoadResponseV1());
   }



   @Override
   public Object buildResponse(O output)
   {
      return (((BulkLoadResponseV1) output).getResult());
   }



   @Override
   public Schema getResponseSchema()
   {
      return (new SchemaBuilder().classToSchema(resultClass));
   }

}
