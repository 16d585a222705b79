/*
 * Request body for tracking an inline process run as a job, holding the process name, the run's
 * processUUID and its jobUUID, each read back only through getters.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

/*******************************************************************************
 ** body of POST /jobs/track: the inline run to turn into a job.
 *******************************************************************************/
public class JobTrackRequestV1 implements ToSchema
{
   private String processName;
   private String processUUID;
   /**
    * Can be absent: the test that tracks an already completed run sends no jobUUID and gets 409.
    */
   private String jobUUID;



   public String getProcessName()
   {
      return (processName);
   }



   public String getProcessUUID()
   {
      return (processUUID);
   }



   public String getJobUUID()
   {
      return (jobUUID);
   }

}
