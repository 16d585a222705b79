/*
 * Represents a job as the jobs list shows it. It holds the job's identity, owning process, status,
 * source and user, a message, a percent, row and chunk counters, queued, started and finished
 * times as strings, and a log sequence number. Only getters are defined here, so values are filled
 * by means other than this class's own methods. JobDetailV1 extends it, and JobProgressPollV1
 * embeds it.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

/*******************************************************************************
 ** a job as the jobs list shows it.
 *******************************************************************************/
public class JobSummaryV1 implements ToSchema
{
   private Integer jobId;
   private String  label;
   private String  processName;
   private String  status;
   private String  sourceType;
   private String  userId;
   private String  message;
   /**
    * Held apart from the row and chunk counters; nothing here derives it from them.
    */
   private Double  percent;
   private Integer rowsDone;
   private Integer rowsTotal;
   /**
    * Counted separately from rowsDone; this class does not relate the two.
    */
   private Integer rowsFailed;
   private Integer chunksDone;
   private Integer chunksTotal;
   /**
    * Timestamps are strings, with no parsing or format rule applied here.
    */
   private String  queuedAt;
   private String  startedAt;
   private String  finishedAt;
   /**
    * A Long, the same type as the poll's nextAfterLogId cursor.
    */
   private Long    logSeq;



   public Integer getJobId()
   {
      return (jobId);
   }



   public String getLabel()
   {
      return (label);
   }



   public String getProcessName()
   {
      return (processName);
   }



   public String getStatus()
   {
      return (status);
   }



   public String getSourceType()
   {
      return (sourceType);
   }



   public String getUserId()
   {
      return (userId);
   }



   public String getMessage()
   {
      return (message);
   }



   public Double getPercent()
   {
      return (percent);
   }



   public Integer getRowsDone()
   {
      return (rowsDone);
   }



   public Integer getRowsTotal()
   {
      return (rowsTotal);
   }



   public Integer getRowsFailed()
   {
      return (rowsFailed);
   }



   public Integer getChunksDone()
   {
      return (chunksDone);
   }



   public Integer getChunksTotal()
   {
      return (chunksTotal);
   }



   public String getQueuedAt()
   {
      return (queuedAt);
   }



   public String getStartedAt()
   {
      return (startedAt);
   }



   public String getFinishedAt()
   {
      return (finishedAt);
   }



   public Long getLogSeq()
   {
      return (logSeq);
   }

}
