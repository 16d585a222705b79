/*
 * One spec class serves the job routes, told apart by an operation string that also goes to
 * JobsExecutor. buildInput reads every path and query value that any operation might use and fills
 * in defaults. The operation decides which parameters, request schema and response schema are
 * documented. The response body is whatever the executor put in JobsOutput.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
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

import java.util.List;
import java.util.Objects;

/*******************************************************************************
 ** the jobs routes, one instance per JobsExecutor operation.
 *******************************************************************************/
public class JobsSpecV1 extends AbstractEndpointSpec<JobsInput, JobsOutput, JobsExecutor>
{
   private final String operation;



   public JobsSpecV1(String operation, HttpMethod method, String path, String operationId, String summary)
   {
      super(method, path, operationId, summary, JobsExecutor::new, JobsOutput::new);
      this.operation = operation;
   }



   @Override
   public JobsInput buildInput(UiApiRequest request) throws Exception
   {
      // Only track reads the body, as a JobTrackRequestV1; an empty body gives a fresh one. Every
      // other operation gets null.
      JobTrackRequestV1 track = "track".equals(operation) ? Objects.requireNonNullElse(request.getBodyAs(JobTrackRequestV1.class), new JobTrackRequestV1()) : null;
      // Defaults when absent are state active, limit 50, afterLogId 0 and logLimit 100. jobId
      // stays null when the route has no such path parameter. E.g. GET /jobs?limit=10 gives state
      // active and limit 10.
      return (new JobsInput(operation, track, request.getPathParam("jobId") == null ? null : (int) number(request.getPathParam("jobId"), 0),
         request.getQueryParam("scope"), Objects.requireNonNullElse(request.getQueryParam("state"), "active"), (int) number(request.getQueryParam("limit"), 50),
         request.getQueryParam("processName"), number(request.getQueryParam("afterLogId"), 0), (int) number(request.getQueryParam("logLimit"), 100)));
   }



   /**
    * An absent value takes the default. Text that isn't a whole number raises QBadRequestException
    * naming the value; e.g. limit=abc gives "Not a number: abc".
    */
   private static long number(String value, long defaultValue) throws QBadRequestException
   {
      try
      {
         return (value == null ? defaultValue : Long.parseLong(value));
      }
      catch(NumberFormatException e)
      {
         throw (new QBadRequestException("Not a number: " + value));
      }
   }



   @Override
   public Object buildResponse(UiApiRequest request, JobsOutput output)
   {
      return (output.getBody());
   }



   @Override
   public List<Parameter> getParameters()
   {
      List<String> names = switch(operation)
      {
         case "list" -> List.of("scope", "state", "processName", "limit");
         case "progress" -> List.of("jobId", "afterLogId", "logLimit");
         case "track" -> List.of();
         // The default case covers detail, cancel and retry, which take just the job id.
         default -> List.of("jobId");
      };
      // jobId is a required path parameter; scope, state and processName are strings and the rest
      // are integers. E.g. progress gives jobId in the path plus optional afterLogId and logLimit
      // in the query.
      return (names.stream().map(name -> parameter(name, name.equals("jobId") ? "path" : "query", name.equals("jobId"), null, name.matches("scope|state|processName") ? Type.STRING : Type.INTEGER)).toList());
   }



   @Override
   public Schema getRequestSchema()
   {
      // Only track documents a request body.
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
         // The default case covers track, cancel and retry, which all document a
         // JobActionResponseV1.
         default -> new JobActionResponseV1().toSchema();
      });
   }

}
