/*
 * Describes the POST route that launches a named process as a job. The constructor registers the
 * method, path, operation id, summary and factories for the executor and the response. buildInput
 * turns the request into a ProcessJobLaunchInput, and getRequestSchema documents the body. The
 * body is read as a JobLaunchRequest whose process name is always overwritten from the path.
 */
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
import com.alnero.qqq.openapi.model.Schema;

import java.util.Objects;

/*******************************************************************************
 ** POST /processes/{processName}/job: launch a process as a durable job.
 *******************************************************************************/
public class ProcessJobLaunchSpecV1 extends AbstractEndpointSpec<ProcessJobLaunchInput, ProcessJobLaunchOutputInterface, ProcessJobLaunchExecutor>
{

   public ProcessJobLaunchSpecV1()
   {
      super(HttpMethod.POST, "/processes/{processName}/job", "launchProcessJob", "Launch a process as a background job", ProcessJobLaunchExecutor::new, ProcessJobLaunchResponseV1::new);
   }



   @Override
   public ProcessJobLaunchInput buildInput(UiApiRequest request) throws Exception
   {
      // A missing body becomes an empty JobLaunchRequest, so withProcessName never runs on null.
      // The path segment replaces any processName the body carried: a body naming some other
      // process still launches the one in the URL.
      return (new ProcessJobLaunchInput(Objects.requireNonNullElse(request.getBodyAs(JobLaunchRequest.class), new JobLaunchRequest()).withProcessName(request.getPathParam("processName"))));
   }



   @Override
   public Schema getRequestSchema()
   {
      Schema schema = new SchemaBuilder().classToSchema(JobLaunchRequest.class);
      // processName is removed from the documented body because buildInput takes it from the path,
      // never from the body.
      schema.getProperties().remove("processName");
      return (schema);
   }

}
