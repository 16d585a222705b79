/*
 * Wraps one JobLaunchRequest, fixed at construction, so an executor can receive it as a middleware
 * input. The request is kept by reference and returned as is.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.jobs.model.JobLaunchRequest;

/*******************************************************************************
 ** the request to run, for ProcessJobLaunchExecutor and ProcessRunExecutor.
 *******************************************************************************/
public class ProcessJobLaunchInput extends AbstractMiddlewareInput
{
   private final JobLaunchRequest launchRequest;



   public ProcessJobLaunchInput(JobLaunchRequest launchRequest)
   {
      this.launchRequest = launchRequest;
   }



   public JobLaunchRequest getLaunchRequest()
   {
      return (launchRequest);
   }

}
