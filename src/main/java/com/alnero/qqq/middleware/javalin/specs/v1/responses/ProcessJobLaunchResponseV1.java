/*
 * Answer to a job launch, holding the new job's numeric id and its status as a string, filled
 * through setters and also exposed through the launch output interface it implements.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.executors.io.ProcessJobLaunchOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

/*******************************************************************************
 ** answer of POST /processes/{processName}/job: the new job's id and status.
 *******************************************************************************/
public class ProcessJobLaunchResponseV1 implements ProcessJobLaunchOutputInterface, ToSchema
{
   /**
    * Tests read this as "jobId" and use it in /jobs/{jobId} calls, and a retry of a failed job
    * answers the same id.
    */
   private Integer jobId;
   /**
    * Held as a plain string, so any status name can be set without checking it against a fixed
    * set.
    */
   private String  status;



   public Integer getJobId()
   {
      return (jobId);
   }



   public void setJobId(Integer jobId)
   {
      this.jobId = jobId;
   }



   public String getStatus()
   {
      return (status);
   }



   public void setStatus(String status)
   {
      this.status = status;
   }

}
