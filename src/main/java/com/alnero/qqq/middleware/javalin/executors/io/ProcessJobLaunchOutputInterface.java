/*
 * Output contract for a launch: one setter records the job's Integer id, the other its status as
 * free text.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** output of ProcessJobLaunchExecutor.
 *******************************************************************************/
public interface ProcessJobLaunchOutputInterface extends AbstractMiddlewareOutputInterface
{
   void setJobId(Integer jobId);

   void setStatus(String status);
}
