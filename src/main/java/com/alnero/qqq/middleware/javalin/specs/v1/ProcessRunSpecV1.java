/*
 * Describes the POST route that runs a named process inline. It reuses the ProcessJobLaunchInput
 * of the job launch route but hands it to ProcessRunExecutor. buildInput builds a fresh
 * JobLaunchRequest from the path name and only the body's values, and getRequestSchema documents
 * just that values object.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.jobs.model.JobLaunchRequest;
import com.alnero.qqq.middleware.javalin.executors.ProcessRunExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.ProcessJobLaunchInput;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.ProcessRunResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.Map;

/*******************************************************************************
 ** POST /processes/{processName}/run: run a process inline.
 *******************************************************************************/
public class ProcessRunSpecV1 extends AbstractEndpointSpec<ProcessJobLaunchInput, ProcessRunResponseV1, ProcessRunExecutor>
{

   public ProcessRunSpecV1()
   {
      super(HttpMethod.POST, "/processes/{processName}/run", "runProcess", "Run a process inline; one still going after a second answers a jobUUID to track", ProcessRunExecutor::new, ProcessRunResponseV1::new);
   }



   @Override
   public ProcessJobLaunchInput buildInput(UiApiRequest request) throws Exception
   {
      JobLaunchRequest body = request.getBodyAs(JobLaunchRequest.class);
      // Only values is copied from the body, so any other field the body holds is dropped. With no
      // body, values is set to null and the process name still comes from the path.
      return (new ProcessJobLaunchInput(new JobLaunchRequest().withProcessName(request.getPathParam("processName")).withValues(body == null ? null : body.getValues())));
   }



   @Override
   public Schema getRequestSchema()
   {
      // values is documented as an open object, so any keys with any value types are accepted.
      return (new Schema().withType(Type.OBJECT).withProperties(Map.of("values", new Schema().withType(Type.OBJECT).withAdditionalProperties(true))));
   }

}
