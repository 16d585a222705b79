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
import com.alnero.qqq.backend.core.jobs.store.DurableJobStore;
import com.alnero.qqq.backend.core.logging.QLogger;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.processes.ProcessStep;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/*******************************************************************************
 ** inline runs: a process run chunk by chunk on its own thread while the
 ** request waits a little; track turns a run still going into a job, whose
 ** remaining chunks the workers then run.
 *******************************************************************************/
public class InlineJobTracker
{
   private static final QLogger LOG = QLogger.getLogger(InlineJobTracker.class);

   private final DurableJobsRuntime     runtime;
   private final Map<String, InlineRun> runs = Collections.synchronizedMap(new LinkedHashMap<>()
   {
      @Override
      protected boolean removeEldestEntry(Map.Entry<String, InlineRun> eldest)
      {
         return (size() > 1000);
      }
   });



   InlineJobTracker(DurableJobsRuntime runtime)
   {
      this.runtime = runtime;
   }



   /*******************************************************************************
    ** one inline run: its ids, owner, chunk results so far, and the job it
    ** became (when tracked) or its final status (when it finished untracked).
    *******************************************************************************/
   public static class InlineRun
   {
      private final String                                  processUUID = UUID.randomUUID().toString();
      private final String                                  jobUUID     = UUID.randomUUID().toString();
      private final Instant                                 startedAt   = Instant.now();
      private final CapturedContext                         owner       = QContext.capture();
      private final JobLaunchRequest                        request;
      private final List<DurableJobsRuntime.ChunkResult>    results     = new ArrayList<>();
      private int                                           rows;
      private int                                           size;
      private int                                           chunks;
      private Integer                                       jobId;
      private JobStatus                                     status;



      private InlineRun(JobLaunchRequest request)
      {
         this.request = request;
      }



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



      public synchronized int getRowsDone()
      {
         return (results.stream().mapToInt(r -> r.rows).sum());
      }



      public synchronized int getRowsFailed()
      {
         return (results.stream().mapToInt(DurableJobsRuntime.ChunkResult::failedRows).sum());
      }
   }



   /*******************************************************************************
    ** count the rows in the request, run the chunks on a new thread, and wait
    ** up to the inline wait for it.
    *******************************************************************************/
   public InlineRun start(String processName, Map<String, Serializable> values) throws QException
   {
      Map<String, Serializable> given = values == null ? new LinkedHashMap<>() : values;
      ProcessStep step = runtime.process(processName).getStep();
      InlineRun run = new InlineRun(new JobLaunchRequest().withProcessName(processName).withValues(given));
      run.size = Math.max(1, runtime.getSettings().getChunkSize());
      run.rows = step.countRows(given);
      run.chunks = (run.rows + run.size - 1) / run.size;
      run.status = run.chunks == 0 ? JobStatus.COMPLETE : null;
      runs.put(run.processUUID, run);
      Thread thread = Thread.ofPlatform().daemon().name("qqq-inline-run").start(() -> execute(run, step));
      try
      {
         thread.join(runtime.getSettings().getInlineWaitMillis());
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
    ** turn the session user's inline run into a job (the same job if tracked
    ** before); unknown: not-found; finished: refused.
    *******************************************************************************/
   public Integer track(String processName, String processUUID, String jobUUID) throws QException
   {
      InlineRun run = processUUID == null ? null : runs.get(processUUID);
      if(run == null || !run.request.getProcessName().equals(processName) || (jobUUID != null && !jobUUID.equals(run.jobUUID))
         || !Objects.equals(String.valueOf(DurableJobsSecurity.userId(run.owner.qSession())), String.valueOf(DurableJobsSecurity.userId(QContext.getQSession()))))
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
            DurableJobStore store = runtime.getStore();
            QRecord job = runtime.newJob(run.request, JobStatus.RUNNING, "inline").withValue("startedAt", run.startedAt).withValue("rowsTotal", run.rows).withValue("chunksTotal", run.chunks).withValue("chunksDone", run.results.size())
               .withValue("rowsDone", run.getRowsDone()).withValue("rowsFailed", run.getRowsFailed()).withValue("progressMessage", "Running");
            Integer id = store.insert("jobs_job", job).getValueInteger("id");
            for(int index = 0; index < run.chunks; index++)
            {
               DurableJobsRuntime.ChunkResult result = index < run.results.size() ? run.results.get(index) : null;
               store.insert("jobs_chunk", new QRecord().withValue("jobId", id).withValue("chunkIndex", index).withValue("rowFrom", index * run.size)
                  .withValue("rowTo", Math.min(run.rows, (index + 1) * run.size))
                  .withValue("status", (result != null ? result.status() : index == run.results.size() ? JobStatus.RUNNING : JobStatus.QUEUED).name())
                  .withValue("rowsDone", result == null ? null : result.rows).withValue("rowsFailed", result == null ? null : result.failedRows()));
               for(String[] line : result == null ? List.<String[]>of() : result.lines)
               {
                  store.log(id, line[0], line[1]);
               }
            }
            run.jobId = id;
            JobProgressLifecycle.publish(QContext.getQInstance(), store.getJob(id));
         }
         return (run.jobId);
      }
   }

}
