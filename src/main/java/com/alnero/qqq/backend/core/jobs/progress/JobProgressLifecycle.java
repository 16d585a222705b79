/*
 * Turns a jobs_job record into a progress snapshot (percent, rate, estimated time left and the
 * job's counters) and publishes it on the realtime bus to the owning user's channel. The runtime
 * calls publish after every refresh and finish, so subscribers get one message per finished chunk
 * and one at the end.
 */
package com.alnero.qqq.backend.core.jobs.progress;

import com.alnero.qqq.backend.core.jobs.model.JobStatus;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.realtime.RealtimeBus;
import com.alnero.qqq.backend.core.realtime.RealtimeMessage;

import java.io.Serializable;
import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashMap;

/*******************************************************************************
 ** a job's progress (percent, rate, eta, counts), published as job.progress.
 *******************************************************************************/
public class JobProgressLifecycle
{

   /**
    * A plain ordered map, so it can be sent as the message payload; getPercent only reads the
    * stored entry.
    */
   public static class Snapshot extends LinkedHashMap<String, Serializable>
   {
      public Double getPercent()
      {
         return ((Double) get("percent"));
      }
   }



   /*******************************************************************************
    ** a jobs_job record's progress, keyed as RealtimeJobProgressEventV1.
    *******************************************************************************/
   public static Snapshot snapshot(QRecord job)
   {
      JobStatus status = JobStatus.of(job);
      // NEEDS_REVIEW counts as finished here, so such a job shows 100 percent when it has no row
      // total and gets no eta.
      boolean finished = status.isTerminal() || status == JobStatus.NEEDS_REVIEW;
      int rowsDone = job.getValueInteger("rowsDone") == null ? 0 : job.getValueInteger("rowsDone");
      Integer rowsTotal = job.getValueInteger("rowsTotal");
      Snapshot snapshot = new Snapshot();
      // The percentage is rounded to one decimal and capped at 100; for example, 1 of 3 rows gives
      // round(333.3)/10 = 33.3. With no total, or a total of zero, it is 100 when finished and 0
      // otherwise.
      snapshot.put("percent", rowsTotal == null || rowsTotal == 0 ? (finished ? 100.0 : 0.0) : Math.min(100, Math.round(rowsDone * 1000.0 / rowsTotal) / 10.0));
      if(job.getValue("startedAt") instanceof Instant started && rowsDone > 0)
      {
         // Rows per second over the elapsed time, which ends at finishedAt if set and otherwise
         // now; the one-millisecond floor prevents division by zero. For example, 500 rows in 2000
         // ms gives 250.0.
         double rate = rowsDone * 1000.0 / Math.max(1, Duration.between(started, job.getValue("finishedAt") instanceof Instant end ? end : Instant.now()).toMillis());
         snapshot.put("rowsPerSecond", rate);
         if(!finished && rowsTotal != null)
         {
            // Remaining rows divided by the rate; for example, 1000 total and 500 done at 250 per
            // second gives 2 seconds.
            snapshot.put("etaSeconds", Math.round((rowsTotal - rowsDone) / rate));
         }
      }
      snapshot.put("jobId", job.getValue("id"));
      snapshot.put("status", status.name());
      snapshot.put("rowsDone", rowsDone);
      snapshot.put("message", job.getValue("progressMessage"));
      // Copied as stored, so any of these values may be null.
      for(String field : new String[] { "chunksDone", "chunksTotal", "rowsTotal", "rowsFailed", "logSeq" })
      {
         snapshot.put(field, job.getValue(field));
      }
      return (snapshot);
   }



   /*******************************************************************************
    ** to the owner's user channel (an inline run not yet tracked has none).
    *******************************************************************************/
   public static void publish(QInstance instance, QRecord job)
   {
      // A job with no userId has no channel to publish to, so nothing is sent for it.
      if(job.getValue("userId") != null)
      {
         RealtimeBus.get(instance).publish(new RealtimeMessage("user:" + job.getValueString("userId"), "job.progress", snapshot(job)));
      }
   }

}
