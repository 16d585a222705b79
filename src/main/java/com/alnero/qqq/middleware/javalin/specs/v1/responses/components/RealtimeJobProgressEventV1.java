/*
 * Carries the data payload of a realtime 'job.progress' event as a bean of fifteen boxed fields
 * covering job identity, status, progress counters, rate, phase, message and a log sequence. It
 * declares no toSchema, so its schema comes from the ToSchema interface's default method.
 * RealtimeEventV1 pools whatever properties that default yields into its combined data schema.
 * Each field has a getter, a setter and a fluent with-method.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

/*******************************************************************************
 ** data payload of a realtime 'job.progress' event.
 *******************************************************************************/
public class RealtimeJobProgressEventV1 implements ToSchema
{
   /**
    * Every field is a boxed type, so one left unset stays null rather than 0.
    */
   private Integer jobId;
   private String  status;
   /**
    * Nothing ties the done and total counters together. For example, chunksDone 7 with chunksTotal
    * 5 is stored as given.
    */
   private Integer chunksDone;
   private Integer chunksTotal;
   private Integer rowsDone;
   private Integer rowsTotal;
   /**
    * Kept separate from rowsDone. No check is made that it stays at or below rowsDone or
    * rowsTotal.
    */
   private Integer rowsFailed;
   private Double  rowsPerSecond;
   private Long    etaSeconds;
   private String  currentPhase;
   private Double  percent;
   private String  message;
   /**
    * Long rather than Integer, so byte counts beyond Integer.MAX_VALUE (2147483647) fit.
    */
   private Long    bytesDone;
   private Long    bytesTotal;
   /**
    * Stored as given. This class neither assigns nor increments it on its own.
    */
   private Long    logSeq;



   public Integer getJobId()
   {
      // Getters return the field as it is, null included.
      return (this.jobId);
   }



   public void setJobId(Integer jobId)
   {
      this.jobId = jobId;
   }



   public RealtimeJobProgressEventV1 withJobId(Integer jobId)
   {
      // Assigns the field directly instead of calling setJobId, as every with-method in this class
      // does, so a change made to a setter does not carry over to its fluent twin.
      this.jobId = jobId;
      return (this);
   }



   public String getStatus()
   {
      return (this.status);
   }



   public void setStatus(String status)
   {
      this.status = status;
   }



   public RealtimeJobProgressEventV1 withStatus(String status)
   {
      this.status = status;
      return (this);
   }



   public Integer getChunksDone()
   {
      return (this.chunksDone);
   }



   public void setChunksDone(Integer chunksDone)
   {
      this.chunksDone = chunksDone;
   }



   public RealtimeJobProgressEventV1 withChunksDone(Integer chunksDone)
   {
      this.chunksDone = chunksDone;
      return (this);
   }



   public Integer getChunksTotal()
   {
      return (this.chunksTotal);
   }



   public void setChunksTotal(Integer chunksTotal)
   {
      this.chunksTotal = chunksTotal;
   }



   public RealtimeJobProgressEventV1 withChunksTotal(Integer chunksTotal)
   {
      this.chunksTotal = chunksTotal;
      return (this);
   }



   public Integer getRowsDone()
   {
      return (this.rowsDone);
   }



   public void setRowsDone(Integer rowsDone)
   {
      this.rowsDone = rowsDone;
   }



   public RealtimeJobProgressEventV1 withRowsDone(Integer rowsDone)
   {
      this.rowsDone = rowsDone;
      return (this);
   }



   public Integer getRowsTotal()
   {
      return (this.rowsTotal);
   }



   public void setRowsTotal(Integer rowsTotal)
   {
      this.rowsTotal = rowsTotal;
   }



   public RealtimeJobProgressEventV1 withRowsTotal(Integer rowsTotal)
   {
      this.rowsTotal = rowsTotal;
      return (this);
   }



   public Integer getRowsFailed()
   {
      return (this.rowsFailed);
   }



   public void setRowsFailed(Integer rowsFailed)
   {
      this.rowsFailed = rowsFailed;
   }



   public RealtimeJobProgressEventV1 withRowsFailed(Integer rowsFailed)
   {
      this.rowsFailed = rowsFailed;
      return (this);
   }



   public Double getRowsPerSecond()
   {
      return (this.rowsPerSecond);
   }



   public void setRowsPerSecond(Double rowsPerSecond)
   {
      this.rowsPerSecond = rowsPerSecond;
   }



   public RealtimeJobProgressEventV1 withRowsPerSecond(Double rowsPerSecond)
   {
      this.rowsPerSecond = rowsPerSecond;
      return (this);
   }



   public Long getEtaSeconds()
   {
      return (this.etaSeconds);
   }



   public void setEtaSeconds(Long etaSeconds)
   {
      this.etaSeconds = etaSeconds;
   }



   public RealtimeJobProgressEventV1 withEtaSeconds(Long etaSeconds)
   {
      this.etaSeconds = etaSeconds;
      return (this);
   }



   public String getCurrentPhase()
   {
      return (this.currentPhase);
   }



   public void setCurrentPhase(String currentPhase)
   {
      this.currentPhase = currentPhase;
   }



   public RealtimeJobProgressEventV1 withCurrentPhase(String currentPhase)
   {
      this.currentPhase = currentPhase;
      return (this);
   }



   public Double getPercent()
   {
      return (this.percent);
   }



   public void setPercent(Double percent)
   {
      this.percent = percent;
   }



   public RealtimeJobProgressEventV1 withPercent(Double percent)
   {
      this.percent = percent;
      return (this);
   }



   public String getMessage()
   {
      return (this.message);
   }



   public void setMessage(String message)
   {
      this.message = message;
   }



   public RealtimeJobProgressEventV1 withMessage(String message)
   {
      this.message = message;
      return (this);
   }



   public Long getBytesDone()
   {
      return (this.bytesDone);
   }



   public void setBytesDone(Long bytesDone)
   {
      this.bytesDone = bytesDone;
   }



   public RealtimeJobProgressEventV1 withBytesDone(Long bytesDone)
   {
      this.bytesDone = bytesDone;
      return (this);
   }



   public Long getBytesTotal()
   {
      return (this.bytesTotal);
   }



   public void setBytesTotal(Long bytesTotal)
   {
      this.bytesTotal = bytesTotal;
   }



   public RealtimeJobProgressEventV1 withBytesTotal(Long bytesTotal)
   {
      this.bytesTotal = bytesTotal;
      return (this);
   }



   public Long getLogSeq()
   {
      return (this.logSeq);
   }



   public void setLogSeq(Long logSeq)
   {
      this.logSeq = logSeq;
   }



   public RealtimeJobProgressEventV1 withLogSeq(Long logSeq)
   {
      this.logSeq = logSeq;
      return (this);
   }

}
