package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.jobs.model.JobLaunchRequest;
import com.alnero.qqq.middleware.javalin.executors.ProcessJobLaunchExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.ProcessJobLaunchInput;
import com.alnero.qqq.middleware.javalin.executors.io.ProcessJobLaunchOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.SchemaBuilder;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.ProcessJobLaunchResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;

/*******************************************************************************
 ** POST /processes/{processName}/job: launch a process as a durable job (the
 ** body: values and an optional delivery).
 *******************************************************************************/
public class ProcessJobLaunchSpecV1 extends AbstractEndpointSpec<ProcessJobLaunchInput, ProcessJobLaunchOutputInterface, ProcessJobLaunchExecutor>
{

   @Override
   public HttpMethod getMethod()
   {
      return (HttpMethod.POST);
   }



   @Override
   public String getPath()
   {
      return ("/processes/{processName}/job");
   }



   @Override
   public String getOperationId()
   {
      return ("launchProcessJob");
   }



   @Override
   public String getSummary()
   {
      return ("Launch a process as a background job");
   }



   @Override
   public ProcessJobLaunchInput buildInput(UiApiRequest request) throws Exception
   {
      JobLaunchRequest launch = request.getBodyAs(JobLaunchRequest.class);
      return (new ProcessJobLaunchInput().withLaunchRequest((launch == null ? new JobLaunchRequest() : launch).withProcessName(request.getPathParam("processName"))));
   }



   @Override
   public ProcessJobLaunchExecutor newExecutor()
   {
      return (new ProcessJobLaunchExecutor());
   }



   @Override
   public ProcessJobLaunchOutputInterface newOutput()
   {
      return (new ProcessJobLaunchResponseV1());
   }



   @Override
   public List<Parameter> getParameters()
   {
      return (List.of(new Parameter().withName("processName").withIn("path").withRequired(true).withDescription("Process name").withSchema(new Schema().withType(Type.STRING))));
   }



   @Override
   public Schema getRequestSchema()
   {
      Schema schema = new SchemaBuilder().classToSchema(JobLaunchRequest.class);
      schema.getProperties().remove("processName");
      return (schema);
   }



   @Override
   public Schema getResponseSchema()
   {
      return (new ProcessJobLaunchResponseV1().toSchema());
   }

}
