package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.jobs.model.JobLaunchRequest;
import com.alnero.qqq.middleware.javalin.executors.ProcessRunExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.ProcessJobLaunchInput;
import com.alnero.qqq.middleware.javalin.executors.io.ProcessRunOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.ProcessRunResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** POST /processes/{processName}/run: run a process in the request (body:
 ** {"values": {...}}); past a short wait it answers while the run goes on.
 *******************************************************************************/
public class ProcessRunSpecV1 extends AbstractEndpointSpec<ProcessJobLaunchInput, ProcessRunOutputInterface, ProcessRunExecutor>
{

   @Override
   public HttpMethod getMethod()
   {
      return (HttpMethod.POST);
   }



   @Override
   public String getPath()
   {
      return ("/processes/{processName}/run");
   }



   @Override
   public String getOperationId()
   {
      return ("runProcess");
   }



   @Override
   public String getSummary()
   {
      return ("Run a process inline; a run still going after the wait answers its jobUUID, for tracking as a job");
   }



   @Override
   public ProcessJobLaunchInput buildInput(UiApiRequest request) throws Exception
   {
      JobLaunchRequest body = request.getBodyAs(JobLaunchRequest.class);
      return (new ProcessJobLaunchInput().withLaunchRequest(new JobLaunchRequest().withProcessName(request.getPathParam("processName")).withValues(body == null ? null : body.getValues())));
   }



   @Override
   public ProcessRunExecutor newExecutor()
   {
      return (new ProcessRunExecutor());
   }



   @Override
   public ProcessRunOutputInterface newOutput()
   {
      return (new ProcessRunResponseV1());
   }



   @Override
   public List<Parameter> getParameters()
   {
      return (List.of(new Parameter().withName("processName").withIn("path").withRequired(true).withDescription("Process name").withSchema(new Schema().withType(Type.STRING))));
   }



   @Override
   public Schema getRequestSchema()
   {
      return (new Schema().withType(Type.OBJECT).withProperties(Map.of("values", new Schema().withType(Type.OBJECT).withAdditionalProperties(true))));
   }



   @Override
   public Schema getResponseSchema()
   {
      return (new ProcessRunResponseV1().toSchema());
   }

}
