/*
 * Answer to an inline process run: its processUUID, status and jobUUID, set field by field. A
 * client that gets a still-running run sends these values back to /jobs/track to turn the run into
 * a job.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

/*******************************************************************************
 ** an inline run's processUUID, its status, and its jobUUID while it runs.
 *******************************************************************************/
public class ProcessRunResponseV1 implements AbstractMiddlewareOutputInterface, ToSchema
{
   private String processUUID;
   /**
    * Sent to /jobs/track with processUUID while the run is RUNNING; the test that tracks a run
    * already COMPLETE sends none and gets 409.
    */
   private String jobUUID;
   /**
    * Tests see "RUNNING" when the run outlasts its wait, as with delayMillis 100, and "COMPLETE"
    * when it finishes within it.
    */
   private String status;



   public String getProcessUUID()
   {
      return (processUUID);
   }



   public void setProcessUUID(String processUUID)
   {
      this.processUUID = processUUID;
   }



   public String getJobUUID()
   {
      return (jobUUID);
   }



   public void setJobUUID(String jobUUID)
   {
      this.jobUUID = jobUUID;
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
