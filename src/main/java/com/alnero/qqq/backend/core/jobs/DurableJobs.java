/*
 * A static facade over the jobs runtime of whichever QInstance is in the current thread's context.
 * Each call looks up that instance's DurableJobsRuntime, creating it on first use, and forwards to
 * it, so QContext must be initialized before any call.
 */
package com.alnero.qqq.backend.core.jobs;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.jobs.model.JobAction;
import com.alnero.qqq.backend.core.jobs.model.JobLaunchRequest;
import com.alnero.qqq.backend.core.jobs.runtime.DurableJobsRuntime;
import com.alnero.qqq.backend.core.jobs.store.DurableJobStore;
import com.alnero.qqq.backend.core.model.data.QRecord;

/*******************************************************************************
 ** durable jobs of the context's instance: launch, read, control, run again.
 *******************************************************************************/
public class DurableJobs
{

   private static DurableJobsRuntime runtime()
   {
      // The first call for an instance creates the runtime, its tables and its workers; later
      // calls return that same runtime.
      return (DurableJobsRuntime.start(QContext.getQInstance()));
   }



   public static DurableJobStore.Settings settings()
   {
      return (runtime().getSettings());
   }



   public static Integer launch(JobLaunchRequest request) throws QException
   {
      return (runtime().launch(request));
   }



   public static QRecord status(Integer jobId) throws QException
   {
      return (runtime().job(jobId));
   }



   public static void control(Integer jobId, JobAction action) throws QException
   {
      runtime().control(jobId, action);
   }



   public static Integer runAgain(Integer jobId) throws QException
   {
      return (runtime().runAgain(jobId));
   }

}
