/*
 * Runs durable jobs for one QInstance. Each launch stores a jobs_job row; on the first run, the
 * process's rows are split into jobs_chunk rows of the configured size, and queued chunks run one
 * after another on a pool of two daemon threads. Job state lives in the store and is re-read at
 * each check. keepRunning, finish and control are synchronized on the runtime, so status changes
 * made by workers and by user requests happen one at a time. Each job runs under the context
 * captured when it was created, retries requeue failed chunks, and InlineJobTracker can later give
 * an inline run an owner.
 */
package com.alnero.qqq.backend.core.jobs.runtime;

import com.alnero.qqq.backend.core.context.CapturedContext;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.delivery.DeliveryDestinations;
import com.alnero.qqq.backend.core.delivery.DeliveryRequest;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.exceptions.QUserFacingException;
import com.alnero.qqq.backend.core.jobs.DurableJobsSecurity;
import com.alnero.qqq.backend.core.jobs.model.JobAction;
import com.alnero.qqq.backend.core.jobs.model.JobLaunchRequest;
import com.alnero.qqq.backend.core.jobs.model.JobStatus;
import com.alnero.qqq.backend.core.jobs.progress.JobProgressLifecycle;
import com.alnero.qqq.backend.core.jobs.store.DurableJobStore;
import com.alnero.qqq.backend.core.logging.QLogger;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.metadata.processes.ProcessStep;
import com.alnero.qqq.backend.core.model.metadata.processes.ProcessStepContext;
import com.alnero.qqq.backend.core.model.metadata.processes.QProcessMetaData;
import com.alnero.qqq.backend.core.utils.JsonUtils;

import java.io.IOException;
import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.alnero.qqq.backend.core.jobs.model.JobStatus.*;

/*******************************************************************************
 ** the jobs runtime of an instance: runs jobs chunk by chunk on two workers.
 *******************************************************************************/
public class DurableJobsRuntime
{
   private static final QLogger LOG = QLogger.getLogger(DurableJobsRuntime.class);
   /**
    * One runtime per instance; the synchronized wrapper makes computeIfAbsent atomic, so
    * concurrent first calls create a single runtime.
    */
   private static final Map<QInstance, DurableJobsRuntime> RUNTIMES = Collections.synchronizedMap(new WeakHashMap<>());

   private final QInstance instance;
   private final DurableJobStore.Settings settings = new DurableJobStore.Settings();
   private final DurableJobStore store = new DurableJobStore(settings);
   /**
    * The context captured when each job was created, keyed by job id, so a worker thread runs with
    * the creator's instance and session; it is held in memory only.
    */
   private final Map<Integer, CapturedContext> owners = new ConcurrentHashMap<>();
   private final InlineJobTracker inlineJobTracker = new InlineJobTracker();
   /**
    * Two platform daemon threads, so at most two jobs run at once and the workers do not keep the
    * JVM alive.
    */
   private final ExecutorService workers = Executors.newFixedThreadPool(2, Thread.ofPlatform().daemon().factory());



   private DurableJobsRuntime(QInstance instance)
   {
      this.instance = instance;
      // The tables are defined once, when the runtime for this instance is first created.
      DurableJobStore.defineTables(instance);
   }



   public static DurableJobsRuntime start(QInstance instance)
   {
      return (RUNTIMES.computeIfAbsent(instance, DurableJobsRuntime::new));
   }



   private QProcessMetaData process(String name) throws QNotFoundException
   {
      QProcessMetaData process = instance.getProcess(name);
      // A process without a step cannot be run, so it is treated as absent.
      if(process == null || process.getStep() == null)
      {
         throw (new QNotFoundException("Process " + name + " was not found."));
      }
      return (process);
   }



   public QRecord job(Integer jobId) throws QException
   {
      QRecord job = store.getJob(jobId);
      if(job == null)
      {
         throw (new QNotFoundException("Job was not found."));
      }
      return (job);
   }



   public Integer launch(JobLaunchRequest request) throws QException
   {
      // The owner is the launching session's user id. The job is stored and handed to a worker,
      // and its id is answered before it starts.
      Integer id = newJob(request, "process", DurableJobsSecurity.userId(QContext.getQSession()));
      submit(id);
      return (id);
   }



   private Integer newJob(JobLaunchRequest request, String sourceType, Serializable userId) throws QException
   {
      QProcessMetaData process = process(request.getProcessName());
      // store.insert takes alternating field names and values. The counters start at zero, and
      // rowsTotal stays unset until chunking; the label falls back to the process name.
      Integer id = store.insert("jobs_job", "label", Objects.requireNonNullElse(process.getLabel(), process.getName()), "processName", process.getName(), "status", QUEUED.name(),
         "sourceType", sourceType, "userId", userId, "requestJson", JsonUtils.toJson(request), "queuedAt", Instant.now(),
         "progressMessage", "Queued", "rowsDone", 0, "rowsFailed", 0, "chunksDone", 0, "logDropped", 0).getValueInteger("id");
      // Captured in the caller's thread, so the later run on a worker sees the caller's instance
      // and session.
      owners.put(id, QContext.capture());
      return (id);
   }



   private void submit(Integer jobId)
   {
      workers.submit(() -> run(jobId));
   }



   private void run(Integer jobId)
   {
      try
      {
         // A failure inside runJob has already failed the job; a QException that reaches here came
         // from marking it failed, so it is only logged.
         QContext.withTemporaryContext(owners.get(jobId), () -> runJob(jobId));
      }
      catch(QException e)
      {
         LOG.warn("Job " + jobId + " not marked failed", e);
      }
   }



   /*******************************************************************************
    ** chunk the rows (first run), run the queued chunks; a throw fails the job.
    *******************************************************************************/
   private void runJob(Integer jobId) throws QException
   {
      try
      {
         JobLaunchRequest request = request(job(jobId));
         ProcessStep step = process(request.getProcessName()).getStep();
         List<QRecord> chunks = store.getChunks(jobId);
         // keepRunning is evaluated first, moving a queued job to RUNNING. Chunking happens only
         // when no chunks exist yet, so a retry reuses the existing chunks.
         if(keepRunning(jobId) && chunks.isEmpty())
         {
            int rows = step.countRows(request.getValues());
            int size = settings.getChunkSize();
            // For example, 25 rows with a chunk size of 10 give rows 0-10, 10-20 and 20-25 with
            // indexes 0, 1 and 2; zero rows give no chunks.
            for(int from = 0; from < rows; from += size)
            {
               store.insert("jobs_chunk", "jobId", jobId, "chunkIndex", from / size, "rowFrom", from, "rowTo", Math.min(rows, from + size), "status", QUEUED.name());
            }
            chunks = store.getChunks(jobId);
            store.log(jobId, "info", "Running " + rows + " rows in " + chunks.size() + " chunks");
            // rowsTotal is passed as an extra pair and written after the computed counts.
            refresh(jobId, "rowsTotal", rows);
         }
         for(QRecord chunk : chunks)
         {
            // The status is checked before each chunk, so a cancel takes effect after the current
            // chunk; chunks that are not QUEUED, such as completed ones, are skipped.
            if(JobStatus.of(chunk) == QUEUED && keepRunning(jobId))
            {
               // A chunk's stored failedRows limits a retry to those rows.
               ChunkResult result = new ChunkResult(step, request.getValues(), chunk.getValueInteger("rowFrom"), chunk.getValueInteger("rowTo"), chunk.getValueString("failedRows"));
               for(String[] line : result.lines)
               {
                  store.log(jobId, line[0], line[1]);
               }
               // The outcome replaces the chunk's counts. failedRows is null when the step threw,
               // so a later retry runs the whole chunk.
               store.update("jobs_chunk", chunk.getValue("id"), "status", result.status().name(), "rowsDone", result.rows, "rowsFailed", result.failed(), "failedRows", result.failedRows());
               refresh(jobId);
            }
         }
         // If a cancel was seen, keepRunning has already finished the job, so this guard keeps
         // finish from running twice.
         if(keepRunning(jobId))
         {
            finish(jobId, null);
         }
      }
      catch(Exception e)
      {
         LOG.warn("Job " + jobId + " failed", e);
         store.log(jobId, "error", "Job failed: " + e.getMessage());
         // Any exception here, including one from the step's countRows or from the store, ends the
         // job as FAILED.
         finish(jobId, FAILED);
      }
   }



   /*******************************************************************************
    ** a queued job becomes RUNNING (true), a cancelling one ends (false).
    *******************************************************************************/
   private synchronized boolean keepRunning(Integer jobId) throws QException
   {
      // Every status test below uses this one read, so a queued job is updated to RUNNING and also
      // returns true.
      QRecord job = store.getJob(jobId);
      if(JobStatus.of(job) == QUEUED)
      {
         // An existing startedAt is kept, so a retried job keeps its first start time.
         store.update("jobs_job", jobId, "status", RUNNING.name(), "progressMessage", "Running", "startedAt", Objects.requireNonNullElse(job.getValue("startedAt"), Instant.now()));
      }
      if(JobStatus.of(job) == CANCELLING)
      {
         // A job being cancelled is finished here as CANCELLED, and the false result stops the
         // run.
         finish(jobId, null);
      }
      // Any other status, such as CANCELLED or FAILED, returns false with no change.
      return (JobStatus.of(job) == QUEUED || JobStatus.of(job) == RUNNING);
   }



   /*******************************************************************************
    ** set the job's counts from its chunks, then the given values; publish.
    *******************************************************************************/
   private void refresh(Integer jobId, Object... pairs) throws QException
   {
      List<QRecord> chunks = store.getChunks(jobId);
      // A chunk counts as done once its rowsDone is set; requeued chunks have rowsDone reset to
      // null, so they drop out of these counts.
      List<QRecord> done = chunks.stream().filter(chunk -> chunk.getValue("rowsDone") != null).toList();
      // For example, three chunks with two done at 10 rows each give chunksDone 2, rowsDone 20 and
      // the message "2 of 3 chunks done".
      List<Object> values = new ArrayList<>(List.of("chunksTotal", chunks.size(), "chunksDone", done.size(), "rowsDone", sum(done, "rowsDone"), "rowsFailed", sum(done, "rowsFailed"),
         "progressMessage", done.size() + " of " + chunks.size() + " chunks done"));
      // Extra pairs come after the computed ones, so a caller can override them, as control does
      // with progressMessage.
      Collections.addAll(values, pairs);
      store.update("jobs_job", jobId, values.toArray());
      JobProgressLifecycle.publish(instance, store.getJob(jobId));
   }



   private static int sum(List<QRecord> records, String field)
   {
      // Only called on done chunks, whose rowsDone and rowsFailed are set together.
      return (records.stream().mapToInt(record -> record.getValueInteger(field)).sum());
   }



   /*******************************************************************************
    ** end a run (CANCELLED when cancelling) and deliver its summary if asked to.
    *******************************************************************************/
   private synchronized void finish(Integer jobId, JobStatus given) throws QException
   {
      QRecord job = store.getJob(jobId);
      List<QRecord> chunks = store.getChunks(jobId);
      // A given status wins. Otherwise a cancelling job ends as CANCELLED, and any other job takes
      // the most severe chunk status through ofChunks.
      JobStatus status = given != null ? given : JobStatus.of(job) == CANCELLING ? CANCELLED : JobStatus.ofChunks(chunks.stream().map(JobStatus::of).toList());
      for(QRecord chunk : chunks)
      {
         // On cancel, chunks that never started are closed too, so none are left queued.
         if(status == CANCELLED && JobStatus.of(chunk) == QUEUED)
         {
            store.update("jobs_chunk", chunk.getValue("id"), "status", CANCELLED.name());
         }
      }
      // The counts come from the job as read at the start of finish; for example, "COMPLETE: 25 of
      // 25 rows done, 0 failed".
      String message = status + ": " + job.getValue("rowsDone") + " of " + Objects.requireNonNullElse(job.getValue("rowsTotal"), 0) + " rows done, " + job.getValue("rowsFailed") + " failed";

      Map<String, Serializable> summary = new HashMap<>(Map.of("message", message));
      // A delivery failure is stored in the summary as deliveryError and does not change the job's
      // status.
      try
      {
         JobLaunchRequest request = request(job);
         if(request.getDeliveryDestination() != null)
         {
            summary.put("deliveryLogId", DeliveryDestinations.deliver(request.getDeliveryDestination(), request.getDeliveryTarget(), new DeliveryRequest().withTitle(job.getValueString("label")).withSummary(message)));
         }
      }
      catch(Exception e)
      {
         summary.put("deliveryError", String.valueOf(e.getMessage()));
      }
      store.log(jobId, status == COMPLETE ? "info" : "error", message);
      // finishedAt is set at every finish, so a retried job gets a new one.
      store.update("jobs_job", jobId, "status", status.name(), "finishedAt", Instant.now(), "progressMessage", message, "summaryJson", JsonUtils.toJson(summary));
      JobProgressLifecycle.publish(instance, store.getJob(jobId));
   }



   /*******************************************************************************
    ** CANCEL: a queued or running job becomes CANCELLING, one needing review
    ** CANCELLED. RETRY_FAILED: requeue a finished job's failed chunks and run it.
    *******************************************************************************/
   public synchronized void control(Integer jobId, JobAction action) throws QException
   {
      QRecord job = job(jobId);
      JobStatus status = JobStatus.of(job);
      JobStatus next = QUEUED;
      String message = "Cancel requested";
      if(action == JobAction.CANCEL)
      {
         // Finished jobs and jobs already being cancelled cannot be cancelled again.
         if(status.isTerminal() || status == CANCELLING)
         {
            throw (new QUserFacingException("This job cannot be cancelled in its current state."));
         }
         // A NEEDS_REVIEW job has no worker running, so it is cancelled at once. A queued or
         // running job is marked CANCELLING, and its worker ends it at the next chunk boundary.
         next = status == NEEDS_REVIEW ? CANCELLED : CANCELLING;
      }
      else
      {
         // Both FAILED and NEEDS_REVIEW chunks count as failed for a retry.
         List<QRecord> failed = store.getChunks(jobId).stream().filter(chunk -> List.of(FAILED, NEEDS_REVIEW).contains(JobStatus.of(chunk))).toList();
         // A retry needs a job that is finished or awaiting review and at least one such chunk; a
         // running job is refused.
         if(!(status.isTerminal() || status == NEEDS_REVIEW) || failed.isEmpty())
         {
            throw (new QUserFacingException("This job has no failed chunks to retry."));
         }
         for(QRecord chunk : failed)
         {
            // Clearing rowsDone and rowsFailed makes refresh count the chunk as not done.
            // failedRows is kept, so a NEEDS_REVIEW chunk reruns only the rows that failed.
            store.update("jobs_chunk", chunk.getValue("id"), "status", QUEUED.name(), "rowsDone", null, "rowsFailed", null);
         }
         message = "Retrying " + failed.size() + " failed chunk(s)";
      }
      store.log(jobId, "info", message);
      // For a retry, next is QUEUED and finishedAt is cleared; for a cancel, the existing
      // finishedAt is kept.
      refresh(jobId, "status", next.name(), "progressMessage", message, "finishedAt", next == QUEUED ? null : job.getValue("finishedAt"));
      if(next == QUEUED)
      {
         // Resubmitting runs runJob again, where keepRunning turns QUEUED into RUNNING.
         submit(jobId);
      }
   }



   public Integer runAgain(Integer jobId) throws QException
   {
      // Launches a new job from the stored request under the caller's session, so the caller owns
      // the new job.
      return (launch(request(job(jobId))));
   }



   private static JobLaunchRequest request(QRecord job) throws QException
   {
      try
      {
         return (JsonUtils.toObject(job.getValueString("requestJson"), JobLaunchRequest.class));
      }
      catch(IOException e)
      {
         throw (new QException("Job request could not be read", e));
      }
   }



   public DurableJobStore.Settings getSettings()
   {
      return (settings);
   }



   public InlineJobTracker getInlineJobTracker()
   {
      return (inlineJobTracker);
   }



   /**
    * Runs one chunk's rows through the step and collects its log lines and failed rows in memory,
    * so the store is written once per chunk afterward.
    */
   private static class ChunkResult implements ProcessStepContext
   {
      final int rows;
      final List<String[]> lines = new ArrayList<>();
      final List<String> failedRows = new ArrayList<>();
      boolean threw;



      /*******************************************************************************
       ** only: the rows that failed in a chunk's last run (a retry runs just those), or null.
       *******************************************************************************/
      ChunkResult(ProcessStep step, Map<String, Serializable> values, int from, int to, String only)
      {
         // rows is the full chunk size, even when only some rows are rerun.
         rows = to - from;
         try
         {
            if(only == null)
            {
               step.runRows(values, from, to, this);
            }
            else
            {
               // only is a comma-separated list of zero-based row indexes; for example, "3,7"
               // reruns rows 3 and 7, one at a time.
               for(String row : only.split(","))
               {
                  int index = Integer.parseInt(row);
                  step.runRows(values, index, index + 1, this);
               }
            }
         }
         catch(Exception e)
         {
            threw = true;
            // The range is logged one-based and inclusive; for example, rows 0 to 10 read "Rows
            // 1-10".
            lines.add(new String[] { "error", "Rows " + (from + 1) + "-" + to + " failed: " + e.getMessage() });
         }
      }



      @Override
      public void log(String message)
      {
         lines.add(new String[] { "info", message });
      }



      @Override
      public void rowFailed(int row, String message)
      {
         // Row indexes are stored zero-based and logged one-based.
         failedRows.add(String.valueOf(row));
         lines.add(new String[] { "error", "Row " + (row + 1) + ": " + message });
      }



      int failed()
      {
         // A chunk whose step threw counts all its rows as failed; otherwise only the reported
         // rows count.
         return (threw ? rows : failedRows.size());
      }



      /*******************************************************************************
       ** a chunk whose step threw runs whole again, so it keeps no rows.
       *******************************************************************************/
      String failedRows()
      {
         return (threw || failedRows.isEmpty() ? null : String.join(",", failedRows));
      }



      JobStatus status()
      {
         // For example, a chunk of 10 rows with 2 reported failures becomes NEEDS_REVIEW, and one
         // with none becomes COMPLETE.
         return (threw ? FAILED : failed() > 0 ? NEEDS_REVIEW : COMPLETE);
      }
   }



   /*******************************************************************************
    ** inline runs: jobs without an owner until tracked, run on their own thread
    ** while the request waits up to a second.
    *******************************************************************************/
   public class InlineJobTracker
   {
      /**
       * Maps the random UUID handed to the caller to the job id; entries are never removed.
       */
      private final Map<String, Integer> runs = new ConcurrentHashMap<>();



      public String start(JobLaunchRequest request) throws QException
      {
         // Created with no userId, so no progress is published until the run is tracked; the
         // context is still captured, and track uses it to check the owner.
         Integer id = newJob(request, "inline", null);
         String uuid = UUID.randomUUID().toString();
         runs.put(uuid, id);
         try
         {
            // join(1000) waits at most one second; after that the run continues on its own thread,
            // and the UUID is answered either way.
            Thread.ofPlatform().daemon().start(() -> run(id)).join(1000);
         }
         catch(InterruptedException e)
         {
            throw (new QException("Interrupted", e));
         }
         return (uuid);
      }



      public JobStatus status(String uuid) throws QException
      {
         JobStatus status = JobStatus.of(job(runs.get(uuid)));
         // Any state that is neither final nor NEEDS_REVIEW, including queued or cancelling, reads
         // as RUNNING.
         return (status.isTerminal() || status == NEEDS_REVIEW ? status : RUNNING);
      }



      /*******************************************************************************
       ** give the session user's inline run still going its owner: it becomes a job.
       *******************************************************************************/
      public Integer track(String processName, String processUUID, String jobUUID) throws QException
      {
         Integer id = processUUID == null ? null : runs.get(processUUID);
         Serializable userId = DurableJobsSecurity.userId(QContext.getQSession());
         // The run must exist, jobUUID when given must equal processUUID, the creator's session
         // must carry the caller's user id, and the process name must match; any mismatch is
         // reported as not found.
         if(id == null || (jobUUID != null && !jobUUID.equals(processUUID)) || !Objects.equals(DurableJobsSecurity.userId(owners.get(id).qSession()), userId)
            || !job(id).getValueString("processName").equals(processName))
         {
            throw (new QNotFoundException("No such process run."));
         }
         // Locking the runtime orders this step with finish, so the run cannot finish between the
         // status check and the owner being set.
         synchronized(DurableJobsRuntime.this)
         {
            // Tracking a run that already has an owner changes nothing and answers the same id.
            if(job(id).getValue("userId") == null)
            {
               if(status(processUUID) != RUNNING)
               {
                  throw (new QUserFacingException("This process run has already finished."));
               }
               // Once userId is set, progress is published to the user's channel, starting with
               // this snapshot.
               store.update("jobs_job", id, "userId", userId);
               JobProgressLifecycle.publish(instance, store.getJob(id));
            }
         }
         return (id);
      }
   }

}
