package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.jobs.model.JobLaunchRequest;

/*******************************************************************************
 ** input of ProcessJobLaunchExecutor and ProcessRunExecutor: the request to run.
 *******************************************************************************/
public class ProcessJobLaunchInput extends AbstractMiddlewareInput
{
   private JobLaunchRequest launchRequest;



   public JobLaunchRequest getLaunchRequest()
   {
      return (launchRequest);
   }



   public ProcessJobLaunchInput withLaunchRequest(JobLaunchRequest launchRequest)
   {
      this.launchRequest = launchRequest;
      return (this);
   }

}
