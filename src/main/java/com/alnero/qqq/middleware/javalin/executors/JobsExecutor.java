/*
 * Serves the routes for durable background jobs: listing, tracking an inline process run, and
 * per-job detail, progress polling, cancel and retry. Every request first needs jobs_job.read and
 * has the session's job keys ensured. List and track then return early, while the other operations
 * load one job by id and treat a missing or unseen job as not found. Responses are built from job
 * records into V1 types through summary and a JSON round trip in convert. Control actions go
 * through DurableJobs, and their user-facing errors become the nested Conflict exception.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.actions.tables.CountAction;
import com.alnero.qqq.backend.core.actions.tables.GetAction;
import com.alnero.qqq.backend.core.actions.tables.QueryAction;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.exceptions.QPermissionDeniedException;
import com.alnero.qqq.backend.core.exceptions.QUserFacingException;
import com.alnero.qqq.backend.core.jobs.DurableJobs;
import com.alnero.qqq.backend.core.jobs.DurableJobsSecurity;
import com.alnero.qqq.backend.core.jobs.model.JobAction;
import com.alnero.qqq.backend.core.jobs.model.JobStatus;
import com.alnero.qqq.backend.core.jobs.progress.JobProgressLifecycle;
import com.alnero.qqq.backend.core.jobs.runtime.DurableJobsRuntime;
import com.alnero.qqq.backend.core.jobs.store.DurableJobStore;
import com.alnero.qqq.backend.core.model.actions.tables.count.CountInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QCriteriaOperator;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterCriteria;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterOrderBy;
import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.middleware.javalin.executors.io.JobsInput;
import com.alnero.qqq.middleware.javalin.executors.io.JobsOutput;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobActionResponseV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobDetailV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobListResponseV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobLogLineV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobProgressPollV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobProgressV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobSummaryV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobTrackRequestV1;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** Executor for global jobs.
 **
 *******************************************************************************/
public class JobsExecutor extends AbstractMiddlewareExecutor<JobsInput, JobsOutput>
{
   // names of all non-terminal job statuses
   private static final List<String> ACTIVE = Arrays.stream(JobStatus.values()).filter(status -> !status.isTerminal()).map(Enum::name).toList();

   /***************************************************************************
    ** thrown when a request conflicts with the job's current state.
    ***************************************************************************/
   public static class Conflict extends QException
   {
      /**
       * Carries only a message; it is thrown when the job's current state rules out the request,
       * and in place of user-facing failures from DurableJobs control and tracking.
       */
      public Conflict(String message)
      {
         super(message);
      }
   }



   @Override
   public void execute(JobsInput input, JobsOutput output) throws QException
   {
      // The read permission gates every operation, including cancel, retry and track.
      if(!QContext.getQSession().hasPermission("jobs_job.read"))
      {
         throw new QPermissionDeniedException("Permission denied.");
      }

      // Session keys are ensured before any store or job lookup, so each branch below runs with
      // them in place.
      DurableJobsSecurity.ensureSessionKeys(QContext.getQSession());
      // A new store is built from the current DurableJobs settings on each call; only the progress
      // and retry branches use it.
      DurableJobStore store = new DurableJobStore(DurableJobs.settings());

      if("list".equals(input.getOperation()))
      {
         output.setBody(list(input));
         return;
      }

      if("track".equals(input.getOperation()))
      {
         JobTrackRequestV1 request = input.getTrack();
         try
         {
            // Asks the inline job tracker from DurableJobsRuntime.start for the current instance
            // to track the given process run, and answers with the job id it returns.
            Integer id = DurableJobsRuntime.start(QContext.getQInstance()).getInlineJobTracker().track(request.getProcessName(), request.getProcessUUID(), request.getJobUUID());
            output.setBody(new JobActionResponseV1().withJobId(id));
            return;
         }
         catch(QUserFacingException e)
         {
            // A not-found error keeps its type; every other user-facing error is rethrown as a
            // Conflict carrying the same message.
            if(e instanceof QNotFoundException)
            {
               throw e;
            }

            throw new Conflict(e.getMessage());
         }
      }

      // Every remaining operation works on one job; a job the session may not see gets the same
      // not-found error as a missing one, so its existence is not revealed.
      QRecord job = GetAction.execute("jobs_job", input.getJobId());
      if(job == null || !isVisible(job))
      {
         throw new QNotFoundException("Job was not found.");
      }

      // The stored status string must name a JobStatus constant, since valueOf throws for anything
      // else.
      JobStatus status = JobStatus.valueOf(job.getValueString("status"));
      switch(input.getOperation())
      {
         case "detail":
         {
            JobDetailV1 detail = convert(summary(job), JobDetailV1.class);
            detail.setProgress(convert(JobProgressLifecycle.snapshot(job), JobProgressV1.class));
            // Summary JSON is parsed into a plain Object only when present, so a job without it
            // leaves the detail's summary unset.
            if(job.getValueString("summaryJson") != null)
            {
               detail.setSummary(convertJson(job.getValueString("summaryJson"), Object.class));
            }
            // Offered actions match the cancel and retry checks below: a terminal or NEEDS_REVIEW
            // job offers retry, a CANCELLING job offers nothing, and any other job offers cancel.
            detail.setActions(status.isTerminal() || status == JobStatus.NEEDS_REVIEW ? List.of("retry") : status == JobStatus.CANCELLING ? List.of() : List.of("cancel"));
            output.setBody(detail);
            break;
         }
         case "progress":
            output.setBody(poll(input, job, store));
            break;
         case "cancel":
            // Cancel is refused for finished jobs and for jobs already cancelling, with a Conflict
            // instead of a second control request.
            if(status.isTerminal() || status == JobStatus.CANCELLING)
            {
               throw new Conflict("This job cannot be cancelled in its current state.");
            }

            control(input.getJobId(), JobAction.CANCEL);
            output.setBody(new JobActionResponseV1().withJobId(input.getJobId()));
            break;
         case "retry":
            // Retry is the reverse case: allowed only for terminal or NEEDS_REVIEW jobs.
            if(!status.isTerminal() && status != JobStatus.NEEDS_REVIEW)
            {
               throw new Conflict("Only a finished job or a job needing review can be retried.");
            }

            //////////////////////////////////////////////////////////////////////
            // retry only the failed chunks if there are any, else run it again //
            //////////////////////////////////////////////////////////////////////
            boolean failedChunks = store.getChunks(input.getJobId()).stream().anyMatch(chunk -> "FAILED".equals(chunk.getValueString("status")) || "NEEDS_REVIEW".equals(chunk.getValueString("status")));
            Integer id = input.getJobId();
            // With any FAILED or NEEDS_REVIEW chunk, RETRY_FAILED goes to the same job and its own
            // id is returned; otherwise runAgain supplies the id reported to the caller.
            if(failedChunks)
            {
               control(id, JobAction.RETRY_FAILED);
            }
            else
            {
               id = DurableJobs.runAgain(id);
            }
            output.setBody(new JobActionResponseV1().withJobId(id));
            break;
         // Any operation other than detail, progress, cancel or retry is a bad request here; list
         // and track returned earlier.
         default:
            throw new QBadRequestException("Unknown jobs operation.");
      }
   }



   /***************************************************************************
    ** a job is visible to its own user, or to anyone with jobs_admin.
    ***************************************************************************/
   private boolean isVisible(QRecord job)
   {
      if(QContext.getQSession().hasPermission("jobs_admin"))
      {
         return true;
      }

      // For non-admins the session's user id is compared as a string with the job's userId field,
      // and a session with no user id sees no jobs.
      Object userId = DurableJobsSecurity.userId(QContext.getQSession());
      return userId != null && userId.toString().equals(job.getValueString("userId"));
   }



   /**
    * Wraps DurableJobs.control so a user-facing refusal reaches the caller as a Conflict with the
    * same message.
    */
   private void control(Integer id, JobAction action) throws QException
   {
      try
      {
         DurableJobs.control(id, action);
      }
      catch(QUserFacingException e)
      {
         throw new Conflict(e.getMessage());
      }
   }



   private JobListResponseV1 list(JobsInput input) throws QException
   {
      // Only admins may list other users' jobs; without scope=all, baseFilter limits the list to
      // the session's own jobs.
      if("all".equals(input.getScope()) && !QContext.getQSession().hasPermission("jobs_admin"))
      {
         throw new QPermissionDeniedException("scope=all requires jobs_admin.");
      }

      QQueryFilter filter = baseFilter(input);
      // active keeps non-terminal statuses; recent keeps jobs finished in the last 7 days
      // (7*24*60*60 = 604800 seconds); any other state adds no status or time filter.
      switch(input.getState())
      {
         case "active" -> filter.addCriteria(new QFilterCriteria("status", QCriteriaOperator.IN, ACTIVE));
         case "recent" -> filter.addCriteria(new QFilterCriteria("finishedAt", QCriteriaOperator.GREATER_THAN_OR_EQUALS, Instant.now().minusSeconds(7L * 24 * 60 * 60)));
         default ->
         {
         }
      }

      // Newest first: recent lists sort by finishedAt, all others by queuedAt, both descending,
      // with id descending as a tie-break so equal times keep a stable order.
      filter.withLimit(input.getLimit())
         .withOrderBy(new QFilterOrderBy("recent".equals(input.getState()) ? "finishedAt" : "queuedAt", false))
         .withOrderBy(new QFilterOrderBy("id", false));

      List<JobSummaryV1> jobs = new ArrayList<>();
      for(QRecord job : new QueryAction().execute(new QueryInput("jobs_job").withFilter(filter)).getRecords())
      {
         jobs.add(summary(job));
      }

      // The active count starts from a fresh base filter, so it counts every non-terminal job in
      // the same scope and process, ignoring the chosen state and the limit; for example, a recent
      // list of 5 can report 3 active jobs.
      QQueryFilter active = baseFilter(input).withCriteria(new QFilterCriteria("status", QCriteriaOperator.IN, ACTIVE));
      Integer count = new CountAction().execute(new CountInput("jobs_job").withFilter(active)).getCount();
      return new JobListResponseV1().withJobs(jobs).withActiveCount(count).withGeneratedAt(Instant.now().toString());
   }



   /***************************************************************************
    ** filter on the session's own jobs (unless scope is all), and on the
    ** process name if one was given.
    ***************************************************************************/
   private QQueryFilter baseFilter(JobsInput input)
   {
      QQueryFilter filter = new QQueryFilter();
      if(!"all".equals(input.getScope()))
      {
         // The user id comes from the session through DurableJobsSecurity, the same value
         // isVisible compares against.
         filter.addCriteria(new QFilterCriteria("userId", QCriteriaOperator.EQUALS, new Serializable[] { DurableJobsSecurity.userId(QContext.getQSession()) }));
      }
      if(input.getProcessName() != null)
      {
         filter.addCriteria(new QFilterCriteria("processName", QCriteriaOperator.EQUALS, new Serializable[] { input.getProcessName() }));
      }
      return filter;
   }



   /***************************************************************************
    ** without an after-id, return the latest log lines; with one, return lines
    ** from 20 before it onward.
    ***************************************************************************/
   private JobProgressPollV1 poll(JobsInput input, QRecord job, DurableJobStore store) throws QException
   {
      // after becomes the cursor returned as nextAfterLogId, for the client to send on its next
      // poll.
      long after = input.getAfterLogId();
      List<QRecord> records;
      if(after <= 0)
      {
         // Fetching newest first with the limit and then reversing gives the last logLimit lines
         // in ascending id order, e.g. ids 91 to 100 for a limit of 10 out of 100 lines.
         records = new ArrayList<>(store.query("jobs_log", new QQueryFilter()
            .withCriteria(new QFilterCriteria("jobId", QCriteriaOperator.EQUALS, new Serializable[] { input.getJobId() }))
            .withOrderBy(new QFilterOrderBy("id", false))
            .withLimit(input.getLogLimit())));
         Collections.reverse(records);
      }
      else
      {
         // Example: after 100 with a limit of 50 asks for ids above 80 in ascending order, at most
         // 70 lines; Math.max keeps the lower bound at 0 when after is below 20.
         records = store.query("jobs_log", new QQueryFilter()
            .withCriteria(new QFilterCriteria("jobId", QCriteriaOperator.EQUALS, new Serializable[] { input.getJobId() }))
            .withCriteria(new QFilterCriteria("id", QCriteriaOperator.GREATER_THAN, new Serializable[] { Math.max(0L, after - 20) }))
            .withOrderBy(new QFilterOrderBy("id"))
            .withLimit(input.getLogLimit() + 20));
      }

      List<JobLogLineV1> lines = new ArrayList<>();
      for(QRecord record : records)
      {
         lines.add(convert(record.getValues(), JobLogLineV1.class));
         // The cursor moves to the highest id returned and never backwards.
         after = Math.max(after, record.getValueLong("id"));
      }

      // A page shorter than logLimit + 20 lets the cursor jump to the job's logSeq; the first
      // branch returns at most logLimit rows, so it always takes this step when logSeq is set.
      if(records.size() < input.getLogLimit() + 20 && job.getValueLong("logSeq") != null)
      {
         after = Math.max(after, job.getValueLong("logSeq"));
      }

      // A missing logDropped is reported as 0, and terminal comes from the status of the job
      // record already loaded, not a fresh read.
      return new JobProgressPollV1()
         .withJob(summary(job))
         .withProgress(convert(JobProgressLifecycle.snapshot(job), JobProgressV1.class))
         .withLog(lines)
         .withNextAfterLogId(after)
         .withLogDropped(job.getValueInteger("logDropped") == null ? 0 : job.getValueInteger("logDropped"))
         .withTerminal(JobStatus.valueOf(job.getValueString("status")).isTerminal());
   }



   private JobSummaryV1 summary(QRecord job) throws QException
   {
      // LinkedHashMap keeps the listed field order in the JSON built from it; each listed field is
      // copied under its own name.
      Map<String, Object> values = new LinkedHashMap<>();
      for(String field : List.of("label", "processName", "status", "sourceType", "userId", "currentPhase",
         "bytesDone", "bytesTotal", "etaSeconds", "rowsDone", "rowsTotal", "rowsFailed", "chunksDone", "chunksTotal", "queuedAt", "startedAt", "finishedAt", "logSeq"))
      {
         values.put(field, job.getValue(field));
      }

      // Three values are renamed or derived: id becomes jobId, percent comes from the progress
      // snapshot, and progressMessage becomes message.
      values.put("jobId", job.getValueInteger("id"));
      values.put("percent", JobProgressLifecycle.snapshot(job).getPercent());
      values.put("message", job.getValueString("progressMessage"));
      return convert(values, JobSummaryV1.class);
   }



   /***************************************************************************
    ** convert a value to the given type by a round trip through JSON.
    ***************************************************************************/
   public static <T> T convert(Object value, Class<T> type) throws QException
   {
      // Serializing to JSON and reading it back lets a map or another object fill a response type
      // whose property names match.
      return convertJson(JsonUtils.toJson(value), type);
   }



   private static <T> T convertJson(String json, Class<T> type) throws QException
   {
      try
      {
         return JsonUtils.toObject(json, type);
      }
      catch(Exception e)
      {
         // Any failure while reading, not only IO, is wrapped in a QException with a fixed message
         // and the cause attached.
         throw new QException("Could not read job display data", e);
      }
   }
}
