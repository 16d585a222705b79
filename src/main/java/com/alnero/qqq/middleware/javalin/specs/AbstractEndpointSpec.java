package com.alnero.qqq.middleware.javalin.specs;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.middleware.javalin.executors.AbstractMiddlewareExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** one endpoint: its method and path (under /qqq/v1), how a request becomes
 ** the executor's input, the executor and output it runs, the body it
 ** answers, and what the OpenAPI document says of it.
 *******************************************************************************/
public abstract class AbstractEndpointSpec<INPUT extends AbstractMiddlewareInput, OUTPUT extends AbstractMiddlewareOutputInterface, EXECUTOR extends AbstractMiddlewareExecutor<INPUT, OUTPUT>>
{

   public abstract HttpMethod getMethod();

   /*******************************************************************************
    ** path template below the version, e.g. /table/{tableName}/query.
    *******************************************************************************/
   public abstract String getPath();

   public abstract String getOperationId();

   public abstract String getSummary();

   public abstract INPUT buildInput(UiApiRequest request) throws Exception;

   public abstract EXECUTOR newExecutor();

   public abstract OUTPUT newOutput();



   /*******************************************************************************
    ** the body to answer with; by default the output object itself.
    *******************************************************************************/
   public Object buildResponse(OUTPUT output) throws QException
   {
      return (output);
   }



   public boolean isSessionRequired()
   {
      return (true);
   }



   public List<Parameter> getParameters()
   {
      return (List.of());
   }



   public Schema getRequestSchema()
   {
      return (null);
   }



   public Schema getResponseSchema()
   {
      return (new Schema().withType(Type.OBJECT));
   }



   /*******************************************************************************
    ** the component schemas that this spec's schemas reference by name.
    *******************************************************************************/
   public Map<String, Schema> getComponentSchemas()
   {
      return (Map.of());
   }

}
