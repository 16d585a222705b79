package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

/*******************************************************************************
 ** the answer of a job action: the id of the job it acts on (or started).
 *******************************************************************************/
public class JobActionResponseV1 implements ToSchema
{
   private Integer jobId;



   public Integer getJobId()
   {
      return (jobId);
   }



   public JobActionResponseV1 withJobId(Integer jobId)
   {
      this.jobId = jobId;
      return (this);
   }

}
