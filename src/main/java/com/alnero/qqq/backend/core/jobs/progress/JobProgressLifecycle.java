package com.alnero.qqq.backend.core.jobs.progress;

import com.alnero.qqq.backend.core.jobs.model.JobStatus;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.realtime.RealtimeBus;
import com.alnero.qqq.backend.core.realtime.RealtimeMessage;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

/*******************************************************************************
 ** a job's progress as clients see it (percent, rate, eta, counts), and its
 ** publication as job.progress on the owner's user channel.
 *******************************************************************************/
public class JobProgressLifecycle
{

   /*******************************************************************************
    ** progress values of one moment, keyed as RealtimeJobProgressEventV1.
    *******************************************************************************/
   public static class Snapshot
   {
      private final Map<String, Serializable> values = new LinkedHashMap<>();



      @JsonAnyGetter
      public Map<String, Serializable> getValues()
      {
         return (values);
      }



      @JsonIgnore
      public Double getPercent()
      {
         return ((Double) values.get("percent"));
      }
   }



   /*******************************************************************************
    ** the progress of a jobs_job record (null values left out).
    *******************************************************************************/
   public static Snapshot snapshot(QRecord job)
   {
      JobStatus status    = JobStatus.valueOf(job.getValueString("status"));
      boolean   finished  = status.isTerminal() || status == JobStatus.NEEDS_REVIEW;
      int       rowsDone  = job.getValueInteger("rowsDone") == null ? 0 : job.getValueInteger("rowsDone");
      Integer   rowsTotal = job.getValueInteger("rowsTotal");
      double    percent   = rowsTotal == null || rowsTotal == 0 ? (finished ? 100 : 0) : Math.min(100, Math.round(rowsDone * 1000.0 / rowsTotal) / 10.0);

      Double rate = null;
      Long   eta  = null;
      if(job.getValue("startedAt") instanceof Instant started && rowsDone > 0)
      {
         Instant end = job.getValue("finishedAt") instanceof Instant at ? at : Instant.now();
         rate = rowsDone * 1000.0 / Math.max(1, Duration.between(started, end).toMillis());
         eta = finished || rowsTotal == null ? null : Math.round((rowsTotal - rowsDone) / rate);
      }

      Snapshot snapshot = new Snapshot();
      Object[] pairs = { "jobId", job.getValueInteger("id"), "status", status.name(), "chunksDone", job.getValue("chunksDone"), "chunksTotal", job.getValue("chunksTotal"),
         "rowsDone", rowsDone, "rowsTotal", rowsTotal, "rowsFailed", job.getValue("rowsFailed"), "rowsPerSecond", rate, "etaSeconds", eta,
         "currentPhase", job.getValue("currentPhase"), "percent", percent, "message", job.getValue("progressMessage"),
         "bytesDone", job.getValueLong("bytesDone"), "bytesTotal", job.getValueLong("bytesTotal"), "logSeq", job.getValueLong("logSeq") };
      for(int i = 0; i < pairs.length; i += 2)
      {
         if(pairs[i + 1] != null)
         {
            snapshot.values.put((String) pairs[i], (Serializable) pairs[i + 1]);
         }
      }
      return (snapshot);
   }



   /*******************************************************************************
    ** publish the job's progress as job.progress on user:<owner id>.
    *******************************************************************************/
   public static void publish(QInstance instance, QRecord job)
   {
      RealtimeBus.get(instance).publish(new RealtimeMessage("user:" + job.getValueString("userId"), "job.progress", snapshot(job).getValues()));
   }

}
