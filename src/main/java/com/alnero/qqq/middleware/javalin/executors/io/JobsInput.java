/*
 * Immutable jobs request: an operation string picks the action, and the other fields are its
 * parameters. A given operation may ignore most of them. The single constructor sets every value
 * in field order.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.middleware.javalin.specs.v1.responses.JobTrackRequestV1;

/*******************************************************************************
 ** input of JobsExecutor: the operation and its parameters.
 *******************************************************************************/
public class JobsInput extends AbstractMiddlewareInput
{
   /**
    * A plain String, not an enum, so an unknown operation is not rejected by this class.
    */
   private final String operation;
   private final JobTrackRequestV1 track;
   private final Integer jobId;
   private final String scope;
   private final String state;
   private final Integer limit;
   private final String processName;
   /**
    * Primitive long and int, unlike jobId and limit, so the caller must always pass a value and
    * cannot signal absence with null.
    */
   private final long afterLogId;
   private final int logLimit;



   /**
    * Nine positional arguments, several sharing a type (four Strings, two Integers), so swapping
    * neighbours still compiles.
    */
   public JobsInput(String operation, JobTrackRequestV1 track, Integer jobId, String scope, String state, Integer limit, String processName, long afterLogId, int logLimit)
   {
      this.operation = operation;
      this.track = track;
      this.jobId = jobId;
      this.scope = scope;
      this.state = state;
      this.limit = limit;
      this.processName = processName;
      this.afterLogId = afterLogId;
      this.logLimit = logLimit;
   }



   public String getOperation()
   {
      return (operation);
   }



   public JobTrackRequestV1 getTrack()
   {
      return (track);
   }



   public Integer getJobId()
   {
      return (jobId);
   }



   public String getScope()
   {
      return (scope);
   }



   public String getState()
   {
      return (state);
   }



   public Integer getLimit()
   {
      return (limit);
   }



   public String getProcessName()
   {
      return (processName);
   }



   public long getAfterLogId()
   {
      return (afterLogId);
   }



   public int getLogLimit()
   {
      return (logLimit);
   }

}
