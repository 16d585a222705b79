package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobTrackRequestV1;

/*******************************************************************************
 ** input of JobsExecutor: the operation and its parameters.
 *******************************************************************************/
public class JobsInput extends AbstractMiddlewareInput
{
   private String            operation;
   private JobTrackRequestV1 track;
   private Integer           jobId;
   private String            scope;
   private String            state;
   private Integer           limit;
   private String            processName;
   private long              afterLogId;
   private int               logLimit;



   public String getOperation()
   {
      return (operation);
   }



   public JobsInput withOperation(String operation)
   {
      this.operation = operation;
      return (this);
   }



   public JobTrackRequestV1 getTrack()
   {
      return (track);
   }



   public JobsInput withTrack(JobTrackRequestV1 track)
   {
      this.track = track;
      return (this);
   }



   public Integer getJobId()
   {
      return (jobId);
   }



   public JobsInput withJobId(Integer jobId)
   {
      this.jobId = jobId;
      return (this);
   }



   public String getScope()
   {
      return (scope);
   }



   public JobsInput withScope(String scope)
   {
      this.scope = scope;
      return (this);
   }



   public String getState()
   {
      return (state);
   }



   public JobsInput withState(String state)
   {
      this.state = state;
      return (this);
   }



   public Integer getLimit()
   {
      return (limit);
   }



   public JobsInput withLimit(Integer limit)
   {
      this.limit = limit;
      return (this);
   }



   public String getProcessName()
   {
      return (processName);
   }



   public JobsInput withProcessName(String processName)
   {
      this.processName = processName;
      return (this);
   }



   public long getAfterLogId()
   {
      return (afterLogId);
   }



   public JobsInput withAfterLogId(long afterLogId)
   {
      this.afterLogId = afterLogId;
      return (this);
   }



   public int getLogLimit()
   {
      return (logLimit);
   }



   public JobsInput withLogLimit(int logLimit)
   {
      this.logLimit = logLimit;
      return (this);
   }

}
