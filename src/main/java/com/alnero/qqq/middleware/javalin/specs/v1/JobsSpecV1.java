package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.middleware.javalin.executors.JobsExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.JobsInput;
import com.alnero.qqq.middleware.javalin.executors.io.JobsOutput;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobActionResponseV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobDetailV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobListResponseV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobProgressPollV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobTrackRequestV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** the jobs routes, one instance per JobsExecutor operation: list, track,
 ** detail, progress, cancel, retry.
 *******************************************************************************/
public class JobsSpecV1 extends AbstractEndpointSpec<JobsInput, JobsOutput, JobsExecutor>
{
   public static final List<String> OPERATIONS = List.of("list", "track", "detail", "progress", "cancel", "retry");

   private static final Map<String, String[]> ROUTES = Map.of(
      "list", new String[] { "GET", "/jobs", "listJobs", "Jobs: active or recently finished" },
      "track", new String[] { "POST", "/jobs/track", "trackJob", "Track an inline process run as a job" },
      "detail", new String[] { "GET", "/jobs/{jobId}", "getJob", "A job with its progress" },
      "progress", new String[] { "GET", "/jobs/{jobId}/progress", "getJobProgress", "A job's progress and log" },
      "cancel", new String[] { "POST", "/jobs/{jobId}/cancel", "cancelJob", "Cancel a job" },
      "retry", new String[] { "POST", "/jobs/{jobId}/retry", "retryJob", "Retry a job's failed chunks, or run it again" });

   private final String operation;



   public JobsSpecV1(String operation)
   {
      this.operation = operation;
   }



   @Override
   public HttpMethod getMethod()
   {
      return (HttpMethod.valueOf(ROUTES.get(operation)[0]));
   }



   @Override
   public String getPath()
   {
      return (ROUTES.get(operation)[1]);
   }



   @Override
   public String getOperationId()
   {
      return (ROUTES.get(operation)[2]);
   }



   @Override
   public String getSummary()
   {
      return (ROUTES.get(operation)[3]);
   }



   /*******************************************************************************
    ** the operation's parameters, with defaults: state active, limit 50,
    ** afterLogId 0, logLimit 100.
    *******************************************************************************/
   @Override
   public JobsInput buildInput(UiApiRequest request) throws Exception
   {
      JobsInput input = new JobsInput().withOperation(operation).withScope(request.getQueryParam("scope")).withProcessName(request.getQueryParam("processName"))
         .withState(request.getQueryParam("state") == null ? "active" : request.getQueryParam("state"))
         .withLimit((int) number(request, "limit", 50)).withAfterLogId(number(request, "afterLogId", 0)).withLogLimit((int) number(request, "logLimit", 100));
      if("track".equals(operation))
      {
         JobTrackRequestV1 track = request.getBodyAs(JobTrackRequestV1.class);
         input.withTrack(track == null ? new JobTrackRequestV1() : track);
      }
      else if(request.getPathParam("jobId") != null)
      {
         try
         {
            input.withJobId(Integer.valueOf(request.getPathParam("jobId")));
         }
         catch(NumberFormatException e)
         {
            throw (new QNotFoundException("Job was not found."));
         }
      }
      return (input);
   }



   private static long number(UiApiRequest request, String name, long defaultValue) throws QBadRequestException
   {
      try
      {
         return (request.getQueryParam(name) == null ? defaultValue : Long.parseLong(request.getQueryParam(name)));
      }
      catch(NumberFormatException e)
      {
         throw (new QBadRequestException(name + " must be a number."));
      }
   }



   @Override
   public JobsExecutor newExecutor()
   {
      return (new JobsExecutor());
   }



   @Override
   public JobsOutput newOutput()
   {
      return (new JobsOutput());
   }



   @Override
   public Object buildResponse(JobsOutput output)
   {
      return (output.getBody());
   }



   @Override
   public List<Parameter> getParameters()
   {
      List<Parameter> parameters = new ArrayList<>();
      if(getPath().contains("{jobId}"))
      {
         parameters.add(parameter("jobId", "path", Type.INTEGER, "Job id"));
      }
      if("list".equals(operation))
      {
         parameters.add(parameter("scope", "query", Type.STRING, "all (needs jobs_admin) or own"));
         parameters.add(parameter("state", "query", Type.STRING, "active (default) or recent"));
         parameters.add(parameter("processName", "query", Type.STRING, "Process name"));
         parameters.add(parameter("limit", "query", Type.INTEGER, "Page size (default 50)"));
      }
      if("progress".equals(operation))
      {
         parameters.add(parameter("afterLogId", "query", Type.INTEGER, "Previous nextAfterLogId (default 0)"));
         parameters.add(parameter("logLimit", "query", Type.INTEGER, "Lines (default 100)"));
      }
      return (parameters);
   }



   private static Parameter parameter(String name, String in, Type type, String description)
   {
      return (new Parameter().withName(name).withIn(in).withRequired("path".equals(in)).withDescription(description).withSchema(new Schema().withType(type)));
   }



   @Override
   public Schema getRequestSchema()
   {
      return ("track".equals(operation) ? new JobTrackRequestV1().toSchema() : null);
   }



   @Override
   public Schema getResponseSchema()
   {
      return (switch(operation)
      {
         case "list" -> new JobListResponseV1().toSchema();
         case "detail" -> new JobDetailV1().toSchema();
         case "progress" -> new JobProgressPollV1().toSchema();
         default -> new JobActionResponseV1().toSchema();
      });
   }

}
