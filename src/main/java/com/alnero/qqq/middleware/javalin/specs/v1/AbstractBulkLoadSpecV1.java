package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.middleware.javalin.executors.AbstractMiddlewareExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.SchemaBuilder;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.BulkLoadResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;

/*******************************************************************************
 ** shared part of the POST /bulkLoad/{tableName}/... specs: the table path
 ** parameter, and (but for upload) a BulkLoadResponseV1 whose result is the
 ** body, described by the result class.
 *******************************************************************************/
public abstract class AbstractBulkLoadSpecV1<I extends AbstractMiddlewareInput, O extends AbstractMiddlewareOutputInterface, E extends AbstractMiddlewareExecutor<I, O>> extends AbstractEndpointSpec<I, O, E>
{
   private final Class<?> resultClass;



   protected AbstractBulkLoadSpecV1(Class<?> resultClass)
   {
      this.resultClass = resultClass;
   }



   @Override
   public HttpMethod getMethod()
   {
      return (HttpMethod.POST);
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
