/*
 * Answers one progress poll for a job: its summary, its progress, a page of log lines and the
 * cursor for the next page, plus a count of dropped lines and a terminal flag. Each field is set
 * through a chainable with-method that returns this.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import java.util.List;

/*******************************************************************************
 ** a job, its progress, and a page of its log with the next page's cursor.
 *******************************************************************************/
public class JobProgressPollV1 implements ToSchema
{
   private JobSummaryV1       job;
   private JobProgressV1      progress;
   private List<JobLogLineV1> log;
   /**
    * Typed as Long, while JobLogLineV1 ids are Integer, so the cursor is wider than the line ids
    * it follows.
    */
   private Long               nextAfterLogId;
   /**
    * A count held as given; this class does not compute it from the log.
    */
   private Integer            logDropped;
   /**
    * A boxed Boolean, so it stays null when never set, which is distinct from false.
    */
   private Boolean            terminal;



   public JobSummaryV1 getJob()
   {
      return (job);
   }



   public JobProgressPollV1 withJob(JobSummaryV1 job)
   {
      this.job = job;
      return (this);
   }



   public JobProgressV1 getProgress()
   {
      return (progress);
   }



   public JobProgressPollV1 withProgress(JobProgressV1 progress)
   {
      this.progress = progress;
      return (this);
   }



   public List<JobLogLineV1> getLog()
   {
      return (log);
   }



   public JobProgressPollV1 withLog(List<JobLogLineV1> log)
   {
      this.log = log;
      return (this);
   }



   public Long getNextAfterLogId()
   {
      return (nextAfterLogId);
   }



   public JobProgressPollV1 withNextAfterLogId(Long nextAfterLogId)
   {
      this.nextAfterLogId = nextAfterLogId;
      return (this);
   }



   public Integer getLogDropped()
   {
      return (logDropped);
   }



   public JobProgressPollV1 withLogDropped(Integer logDropped)
   {
      this.logDropped = logDropped;
      return (this);
   }



   public Boolean getTerminal()
   {
      return (terminal);
   }



   public JobProgressPollV1 withTerminal(Boolean terminal)
   {
      this.terminal = terminal;
      return (this);
   }

}
