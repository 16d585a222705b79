package com.alnero.qqq.backend.core.jobs.runtime;

import com.alnero.qqq.backend.core.context.CapturedContext;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.exceptions.QUserFacingException;
import com.alnero.qqq.backend.core.jobs.DurableJobsSecurity;
import com.alnero.qqq.backend.core.jobs.model.JobLaunchRequest;
import com.alnero.qqq.backend.core.jobs.model.JobStatus;
import com.alnero.qqq.backend.core.jobs.progress.JobProgressLifecycle;
import com.alnero.qqq.backend.core.logging.QLogger;
import com.alnero.qqq.backend.core.model.metadata.processes.ProcessStep;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/*******************************************************************************
 ** inline runs: a process run chunk by chunk on its own thread while the
 ** request waits a little; track turns a run still going into a job, whose
 ** remaining chunks the workers then run.
 *******************************************************************************/
public class InlineJobTracker
{
   private static final QLogger LOG = QLogger.getLogger(InlineJobTracker.class);

   private final DurableJobsRuntime runtime;
   private final Map<String, InlineRun> runs = new ConcurrentHashMap<>();



   InlineJobTracker(DurableJobsRuntime runtime)
   {
      this.runtime = runtime;
   }



   /*******************************************************************************
    ** one inline run: its ids, owner, chunk results so far, and then either the
    ** job it became or its final status.
    *******************************************************************************/
   public static class InlineRun
   {
      private final String processUUID = UUID.randomUUID().toString();
      private final String jobUUID = UUID.randomUUID().toString();
      private final Instant startedAt = Instant.now();
      private final CapturedContext owner = QContext.capture();
      private final List<DurableJobsRuntime.ChunkResult> results = new ArrayList<>();
      private JobLaunchRequest request;
      private int rows;
      private int size;
      private int chunks;
      private Integer jobId;
      private JobStatus status;



      public String getProcessUUID()
      {
         return (processUUID);
      }



      public String getJobUUID()
      {
         return (jobUUID);
      }



      /*******************************************************************************
       ** the final status of an untracked run; null while it runs or once tracked.
       *******************************************************************************/
      public synchronized JobStatus getStatus()
      {
         return (jobId == null ? status : null);
      }



      private int sum(boolean failed)
      {
         return (results.stream().mapToInt(r -> failed ? r.failedRows() : r.rows).sum());
      }
   }



   /*******************************************************************************
    ** count the rows in the request, run the chunks on a new thread, and wait
    ** for it up to the inline wait.
    *******************************************************************************/
   public InlineRun start(String processName, Map<String, Serializable> values) throws QException
   {
      ProcessStep step = runtime.process(processName).getStep();
      InlineRun run = new InlineRun();
      run.request = new JobLaunchRequest().withProcessName(processName).withValues(values == null ? new LinkedHashMap<>() : values);
      run.size = Math.max(1, runtime.getSettings().getChunkSize());
      run.rows = step.countRows(run.request.getValues());
      run.chunks = (run.rows + run.size - 1) / run.size;
      run.status = run.chunks == 0 ? JobStatus.COMPLETE : null;
      if(runs.size() >= 1000)
      {
         runs.values().removeIf(r -> r.status != null || r.jobId != null);
      }
      runs.put(run.processUUID, run);
      try
      {
         Thread.ofPlatform().daemon().name("qqq-inline-run").start(() -> execute(run, step)).join(runtime.getSettings().getInlineWaitMillis());
      }
      catch(InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
      return (run);
   }



   /*******************************************************************************
    ** run the chunks; once the run is tracked, store the chunk in flight on its
    ** job and leave the rest to the workers.
    *******************************************************************************/
   private void execute(InlineRun run, ProcessStep step)
   {
      try
      {
         QContext.withTemporaryContext(run.owner, () ->
         {
            for(int index = 0; index < run.chunks; index++)
            {
               DurableJobsRuntime.ChunkResult result = DurableJobsRuntime.runChunk(step, run.request.getValues(), index * run.size, Math.min(run.rows, (index + 1) * run.size));
               synchronized(run)
               {
                  if(run.jobId == null)
                  {
                     run.results.add(result);
                     run.status = index < run.chunks - 1 ? null : JobStatus.ofChunks(run.results.stream().map(DurableJobsRuntime.ChunkResult::status).toList());
                     continue;
                  }
               }
               runtime.finishChunk(run.jobId, runtime.getStore().getChunks(run.jobId).get(index), result);
               runtime.submit(run.jobId, run.owner);
               return;
            }
         });
      }
      catch(Exception e)
      {
         LOG.warn("Inline run " + run.processUUID + " failed", e);
      }
   }



   /*******************************************************************************
    ** turn the session user's inline run into a job (the same job when tracked
    ** again); unknown: not-found; finished: refused.
    *******************************************************************************/
   public Integer track(String processName, String processUUID, String jobUUID) throws QException
   {
      InlineRun run = processUUID == null ? null : runs.get(processUUID);
      if(run == null || !run.request.getProcessName().equals(processName) || (jobUUID != null && !jobUUID.equals(run.jobUUID))
         || !Objects.equals(DurableJobsSecurity.userId(run.owner.qSession()), DurableJobsSecurity.userId(QContext.getQSession())))
      {
         throw (new QNotFoundException("No such process run."));
      }

      synchronized(run)
      {
         if(run.jobId == null && run.status != null)
         {
            throw (new QUserFacingException("This process run has already finished."));
         }
         if(run.jobId == null)
         {
            Integer id = runtime.newJob(run.request, JobStatus.RUNNING, "inline", "startedAt", run.startedAt, "rowsTotal", run.rows, "chunksTotal", run.chunks,
               "chunksDone", run.results.size(), "rowsDone", run.sum(false), "rowsFailed", run.sum(true), "progressMessage", "Running").getValueInteger("id");
            for(int index = 0; index < run.chunks; index++)
            {
               DurableJobsRuntime.ChunkResult result = index < run.results.size() ? run.results.get(index) : null;
               runtime.getStore().insert("jobs_chunk", "jobId", id, "chunkIndex", index, "rowFrom", index * run.size, "rowTo", Math.min(run.rows, (index + 1) * run.size),
                  "status", (result != null ? result.status() : index == run.results.size() ? JobStatus.RUNNING : JobStatus.QUEUED).name(),
                  "rowsDone", result == null ? null : result.rows, "rowsFailed", result == null ? null : result.failedRows());
               for(String[] line : result == null ? List.<String[]>of() : result.lines)
               {
                  runtime.getStore().log(id, line[0], line[1]);
               }
            }
            run.jobId = id;
            JobProgressLifecycle.publish(QContext.getQInstance(), runtime.getStore().getJob(id));
         }
         return (run.jobId);
      }
   }

}
