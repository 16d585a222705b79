package com.alnero.qqq.middleware.javalin.specs;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.middleware.javalin.executors.AbstractMiddlewareExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Pattern;

/*******************************************************************************
 ** one endpoint: its method and path (under /qqq/v1), how a request becomes
 ** the executor's input, the executor and output it runs, the body it
 ** answers, and what the OpenAPI document says of it.
 *******************************************************************************/
public abstract class AbstractEndpointSpec<INPUT extends AbstractMiddlewareInput, OUTPUT extends AbstractMiddlewareOutputInterface, EXECUTOR extends AbstractMiddlewareExecutor<INPUT, OUTPUT>>
{
   private final HttpMethod         method;
   private final String             path;
   private final String             operationId;
   private final String             summary;
   private final Supplier<EXECUTOR> executor;
   private final Supplier<OUTPUT>   output;



   /*******************************************************************************
    ** path is the template below the version, e.g. /table/{tableName}/query;
    ** operationId a unique camelCase name.
    *******************************************************************************/
   protected AbstractEndpointSpec(HttpMethod method, String path, String operationId, String summary, Supplier<EXECUTOR> executor, Supplier<OUTPUT> output)
   {
      this.method = method;
      this.path = path;
      this.operationId = operationId;
      this.summary = summary;
      this.executor = executor;
      this.output = output;
   }



   public abstract INPUT buildInput(UiApiRequest request) throws Exception;



   public HttpMethod getMethod()
   {
      return (method);
   }



   public String getPath()
   {
      return (path);
   }



   public String getOperationId()
   {
      return (operationId);
   }



   public String getSummary()
   {
      return (summary);
   }



   public EXECUTOR newExecutor()
   {
      return (executor.get());
   }



   public OUTPUT newOutput()
   {
      return (output.get());
   }



   /*******************************************************************************
    ** the body to answer with; by default the output object itself.
    *******************************************************************************/
   public Object buildResponse(UiApiRequest request, OUTPUT output) throws QException
   {
      return (output);
   }



   public boolean isSessionRequired()
   {
      return (true);
   }



   /*******************************************************************************
    ** the path's {params}, each a required string; specs with other parameters
    ** override this.
    *******************************************************************************/
   public List<Parameter> getParameters()
   {
      return (Pattern.compile("\\{(\\w+)}").matcher(path).results().map(match -> parameter(match.group(1), "path", true, null, Type.STRING)).toList());
   }



   protected static Parameter parameter(String name, String in, boolean required, String description, Type type)
   {
      return (new Parameter().withName(name).withIn(in).withRequired(required).withDescription(description).withSchema(new Schema().withType(type)));
   }



   public Schema getRequestSchema()
   {
      return (null);
   }



   /*******************************************************************************
    ** the output's own schema when it has one, else a plain object.
    *******************************************************************************/
   public Schema getResponseSchema()
   {
      return (output.get() instanceof ToSchema toSchema ? toSchema.toSchema() : new Schema().withType(Type.OBJECT));
   }



   /*******************************************************************************
    ** the component schemas that this spec's schemas reference by name.
    *******************************************************************************/
   public Map<String, Schema> getComponentSchemas()
   {
      return (Map.of());
   }

}
