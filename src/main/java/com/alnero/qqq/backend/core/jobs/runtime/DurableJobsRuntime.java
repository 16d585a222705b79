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
import com.alnero.qqq.backend.core.jobs.store.DurableJobStoreSettings;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*******************************************************************************
 ** the jobs runtime of one instance: runs jobs chunk by chunk on two daemon
 ** worker threads, keeps their counts, log and status, and answers cancel
 ** and retry.
 *******************************************************************************/
public class DurableJobsRuntime
{
   private static final QLogger LOG = QLogger.getLogger(DurableJobsRuntime.class);
   private static final Map<QInstance, DurableJobsRuntime> RUNTIMES = Collections.synchronizedMap(new WeakHashMap<>());

   private final QInstance instance;
   private final DurableJobStoreSettings settings = new DurableJobStoreSettings();
   private final DurableJobStore store = new DurableJobStore(settings);
   private final Map<Integer, CapturedContext> owners = new ConcurrentHashMap<>();
   private final InlineJobTracker inlineJobTracker = new InlineJobTracker(this);
   private final ExecutorService workers = Executors.newFixedThreadPool(2, Thread.ofPlatform().daemon().name("qqq-jobs-", 0).factory());



   private DurableJobsRuntime(QInstance instance)
   {
      this.instance = instance;
      DurableJobStore.defineTables(instance);
   }



   /*******************************************************************************
    ** the instance's runtime, started (and its tables added) on first call.
    *******************************************************************************/
   public static DurableJobsRuntime start(QInstance instance)
   {
      return (RUNTIMES.computeIfAbsent(instance, DurableJobsRuntime::new));
   }



   QProcessMetaData process(String name) throws QNotFoundException
   {
      QProcessMetaData process = name == null ? null : instance.getProcess(name);
      if(process == null || process.getStep() == null)
      {
         throw (new QNotFoundException("Process " + name + " was not found."));
      }
      return (process);
   }



   /*******************************************************************************
    ** store a new QUEUED job for the session's user and hand it to a worker.
    *******************************************************************************/
   public Integer launch(JobLaunchRequest request) throws QException
   {
      Integer id = newJob(request, JobStatus.QUEUED, "process").getValueInteger("id");
      submit(id, QContext.capture());
      return (id);
   }



   QRecord newJob(JobLaunchRequest request, JobStatus status, String sourceType, Object... more) throws QException
   {
      QProcessMetaData process = process(request.getProcessName());
      List<Object> pairs = new ArrayList<>(Arrays.asList("label", process.getLabel() == null ? process.getName() : process.getLabel(), "processName", process.getName(),
         "status", status.name(), "sourceType", sourceType, "userId", DurableJobsSecurity.userId(QContext.getQSession()), "requestJson", JsonUtils.toJson(request),
         "queuedAt", Instant.now(), "progressMessage", "Queued", "rowsDone", 0, "rowsFailed", 0, "chunksDone", 0, "logDropped", 0));
      Collections.addAll(pairs, more);
      return (store.insert("jobs_job", pairs.toArray()));
   }



   void submit(Integer jobId, CapturedContext owner)
   {
      owners.put(jobId, owner);
      workers.submit(() -> run(jobId));
   }



   /*******************************************************************************
    ** run a job under its owner's context; an unexpected failure ends it FAILED.
    *******************************************************************************/
   private void run(Integer jobId)
   {
      try
      {
         QContext.withTemporaryContext(owners.get(jobId), () ->
         {
            try
            {
               runJob(jobId);
            }
            catch(Exception e)
            {
               LOG.warn("Job " + jobId + " failed", e);
               store.log(jobId, "error", "Job failed: " + e.getMessage());
               finish(jobId, JobStatus.FAILED);
            }
         });
      }
      catch(Exception e)
      {
         LOG.warn("Job " + jobId + " could not be marked failed", e);
      }
   }



   /*******************************************************************************
    ** split the rows into chunks (first run), then run each queued chunk,
    ** stopping at a chunk boundary when the job is being cancelled.
    *******************************************************************************/
   private void runJob(Integer jobId) throws QException, IOException
   {
      JobLaunchRequest request = JsonUtils.toObject(store.getJob(jobId).getValueString("requestJson"), JobLaunchRequest.class);
      Map<String, Serializable> values = request.getValues() == null ? new LinkedHashMap<>() : request.getValues();
      ProcessStep step = process(request.getProcessName()).getStep();
      synchronized(this)
      {
         if(stopIfCancelling(jobId))
         {
            return;
         }
         Serializable started = store.getJob(jobId).getValue("startedAt");
         store.update("jobs_job", jobId, "status", JobStatus.RUNNING.name(), "progressMessage", "Running", "startedAt", started == null ? Instant.now() : started);
      }

      List<QRecord> chunks = store.getChunks(jobId);
      if(chunks.isEmpty())
      {
         int rows = step.countRows(values);
         int size = Math.max(1, settings.getChunkSize());
         for(int from = 0; from < rows; from += size)
         {
            store.insert("jobs_chunk", "jobId", jobId, "chunkIndex", from / size, "rowFrom", from, "rowTo", Math.min(rows, from + size), "status", JobStatus.QUEUED.name());
         }
         chunks = store.getChunks(jobId);
         store.update("jobs_job", jobId, "rowsTotal", rows, "chunksTotal", chunks.size());
         store.log(jobId, "info", "Running " + rows + " rows in " + chunks.size() + " chunks");
      }
      JobProgressLifecycle.publish(instance, store.getJob(jobId));

      for(QRecord chunk : chunks)
      {
         if(JobStatus.QUEUED.name().equals(chunk.getValueString("status")))
         {
            if(stopIfCancelling(jobId))
            {
               return;
            }
            finishChunk(jobId, chunk, runChunk(step, values, chunk.getValueInteger("rowFrom"), chunk.getValueInteger("rowTo")));
         }
      }
      finish(jobId, null);
   }



   /*******************************************************************************
    ** run rows [from, to) of a step; a throw fails the whole chunk.
    *******************************************************************************/
   static ChunkResult runChunk(ProcessStep step, Map<String, Serializable> values, int from, int to)
   {
      ChunkResult result = new ChunkResult(to - from);
      try
      {
         step.runRows(values, from, to, result);
      }
      catch(Exception e)
      {
         result.error = String.valueOf(e.getMessage());
         result.lines.add(new String[] { "error", "Rows " + (from + 1) + "-" + to + " failed: " + e.getMessage() });
      }
      return (result);
   }



   /*******************************************************************************
    ** store a chunk's outcome (log lines, status, counts) and add its counts to
    ** the job's; then publish the job's progress.
    *******************************************************************************/
   void finishChunk(Integer jobId, QRecord chunk, ChunkResult result) throws QException
   {
      for(String[] line : result.lines)
      {
         store.log(jobId, line[0], line[1]);
      }
      store.update("jobs_chunk", chunk.getValue("id"), "status", result.status().name(), "rowsDone", result.rows, "rowsFailed", result.failedRows(), "error", result.error);
      QRecord job = store.getJob(jobId);
      store.update("jobs_job", jobId, "rowsDone", job.getValueInteger("rowsDone") + result.rows, "rowsFailed", job.getValueInteger("rowsFailed") + result.failedRows(),
         "chunksDone", job.getValueInteger("chunksDone") + 1, "progressMessage", "Chunk " + (chunk.getValueInteger("chunkIndex") + 1) + " of " + job.getValue("chunksTotal") + " done");
      JobProgressLifecycle.publish(instance, store.getJob(jobId));
   }



   private synchronized boolean stopIfCancelling(Integer jobId) throws QException
   {
      boolean cancelling = JobStatus.CANCELLING.name().equals(store.getJob(jobId).getValueString("status"));
      if(cancelling)
      {
         finish(jobId, null);
      }
      return (cancelling);
   }



   /*******************************************************************************
    ** end a run: CANCELLED when cancelling (its queued chunks too), else the
    ** status its chunks give (or the one given); deliver the summary when the
    ** request names a destination.
    *******************************************************************************/
   private synchronized void finish(Integer jobId, JobStatus given) throws QException
   {
      QRecord job = store.getJob(jobId);
      boolean cancelling = JobStatus.CANCELLING.name().equals(job.getValueString("status"));
      List<JobStatus> chunkStatuses = new ArrayList<>();
      for(QRecord chunk : store.getChunks(jobId))
      {
         JobStatus chunkStatus = JobStatus.valueOf(chunk.getValueString("status"));
         if(cancelling && chunkStatus == JobStatus.QUEUED)
         {
            store.update("jobs_chunk", chunk.getValue("id"), "status", JobStatus.CANCELLED.name());
         }
         chunkStatuses.add(cancelling && chunkStatus == JobStatus.QUEUED ? JobStatus.CANCELLED : chunkStatus);
      }
      JobStatus status = given != null ? given : cancelling ? JobStatus.CANCELLED : JobStatus.ofChunks(chunkStatuses);
      String message = status + ": " + job.getValue("rowsDone") + " of " + Objects.requireNonNullElse(job.getValue("rowsTotal"), 0) + " rows done, " + job.getValue("rowsFailed") + " failed";

      Map<String, Serializable> summary = new LinkedHashMap<>(Map.of("status", status.name(), "rowsDone", job.getValueInteger("rowsDone"), "rowsFailed", job.getValueInteger("rowsFailed")));
      try
      {
         JobLaunchRequest request = JsonUtils.toObject(job.getValueString("requestJson"), JobLaunchRequest.class);
         if(request.getDeliveryDestination() != null)
         {
            summary.put("deliveryLogId", DeliveryDestinations.deliver(request.getDeliveryDestination(), request.getDeliveryTarget(), new DeliveryRequest().withTitle(job.getValueString("label")).withSummary(message)));
         }
      }
      catch(Exception e)
      {
         LOG.warn("Delivery of job " + jobId + " failed", e);
         summary.put("deliveryError", String.valueOf(e.getMessage()));
      }

      store.log(jobId, status == JobStatus.COMPLETE ? "info" : "error", message);
      store.update("jobs_job", jobId, "status", status.name(), "finishedAt", Instant.now(), "progressMessage", message, "summaryJson", JsonUtils.toJson(summary));
      JobProgressLifecycle.publish(instance, store.getJob(jobId));
   }



   /*******************************************************************************
    ** CANCEL: a queued or running job becomes CANCELLING (its run stops at the
    ** next chunk), one needing review CANCELLED. RETRY_FAILED: requeue the
    ** failed chunks of a finished job, taking their counts off the job's.
    *******************************************************************************/
   public synchronized void control(Integer jobId, JobAction action) throws QException
   {
      QRecord job = store.getJob(jobId);
      if(job == null)
      {
         throw (new QNotFoundException("Job was not found."));
      }
      JobStatus status = JobStatus.valueOf(job.getValueString("status"));
      if(action == JobAction.CANCEL)
      {
         if(status.isTerminal() || status == JobStatus.CANCELLING)
         {
            throw (new QUserFacingException("This job cannot be cancelled in its current state."));
         }
         boolean idle = status == JobStatus.NEEDS_REVIEW;
         store.update("jobs_job", jobId, "status", (idle ? JobStatus.CANCELLED : JobStatus.CANCELLING).name(), "progressMessage", idle ? "Cancelled" : "Cancelling");
         store.log(jobId, "info", "Cancel requested");
      }
      else
      {
         List<QRecord> failed = store.getChunks(jobId).stream().filter(c -> List.of("FAILED", "NEEDS_REVIEW").contains(c.getValueString("status"))).toList();
         if(!(status.isTerminal() || status == JobStatus.NEEDS_REVIEW) || failed.isEmpty())
         {
            throw (new QUserFacingException("This job has no failed chunks to retry."));
         }
         int rows = 0;
         int rowsFailed = 0;
         for(QRecord chunk : failed)
         {
            rows += chunk.getValueInteger("rowsDone");
            rowsFailed += chunk.getValueInteger("rowsFailed");
            store.update("jobs_chunk", chunk.getValue("id"), "status", JobStatus.QUEUED.name(), "rowsDone", 0, "rowsFailed", 0, "error", null);
         }
         String message = "Retrying " + failed.size() + " failed chunk(s)";
         store.update("jobs_job", jobId, "status", JobStatus.QUEUED.name(), "finishedAt", null, "progressMessage", message, "rowsDone", job.getValueInteger("rowsDone") - rows,
            "rowsFailed", job.getValueInteger("rowsFailed") - rowsFailed, "chunksDone", job.getValueInteger("chunksDone") - failed.size());
         store.log(jobId, "info", message);
         submit(jobId, owners.getOrDefault(jobId, QContext.capture()));
      }
      JobProgressLifecycle.publish(instance, store.getJob(jobId));
   }



   /*******************************************************************************
    ** a new job from the same request as an existing one.
    *******************************************************************************/
   public Integer runAgain(Integer jobId) throws QException
   {
      QRecord job = store.getJob(jobId);
      try
      {
         return (launch(JsonUtils.toObject(job.getValueString("requestJson"), JobLaunchRequest.class)));
      }
      catch(IOException | NullPointerException e)
      {
         throw (new QNotFoundException("Job was not found."));
      }
   }



   public DurableJobStoreSettings getSettings()
   {
      return (settings);
   }



   DurableJobStore getStore()
   {
      return (store);
   }



   public InlineJobTracker getInlineJobTracker()
   {
      return (inlineJobTracker);
   }



   /*******************************************************************************
    ** what one chunk's run gave: its log lines, failed rows, and error if it threw.
    *******************************************************************************/
   static class ChunkResult implements ProcessStepContext
   {
      final int rows;
      final List<String[]> lines = new ArrayList<>();
      int failed;
      String error;



      ChunkResult(int rows)
      {
         this.rows = rows;
      }



      @Override
      public void log(String message)
      {
         lines.add(new String[] { "info", message });
      }



      @Override
      public void rowFailed(int row, String message)
      {
         failed++;
         lines.add(new String[] { "error", "Row " + (row + 1) + ": " + message });
      }



      JobStatus status()
      {
         return (error != null ? JobStatus.FAILED : failed > 0 ? JobStatus.NEEDS_REVIEW : JobStatus.COMPLETE);
      }



      int failedRows()
      {
         return (error != null ? rows : failed);
      }
   }

}
