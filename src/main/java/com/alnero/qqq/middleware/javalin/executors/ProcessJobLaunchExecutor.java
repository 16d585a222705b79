/*
 * Launches a background job from the input's launch request through DurableJobs, then reports the
 * new job's id and the status read back for it.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.jobs.DurableJobs;
import com.alnero.qqq.backend.core.jobs.DurableJobsSecurity;
import com.alnero.qqq.middleware.javalin.executors.io.ProcessJobLaunchInput;
import com.alnero.qqq.middleware.javalin.executors.io.ProcessJobLaunchOutputInterface;

/*******************************************************************************
 ** Exec to launch a process run as a background job via DurableJobs.launch,
 ** returning the new job's id and status.
 **
 *******************************************************************************/
public class ProcessJobLaunchExecutor extends AbstractMiddlewareExecutor<ProcessJobLaunchInput, ProcessJobLaunchOutputInterface>
{

   @Override
   public void execute(ProcessJobLaunchInput input, ProcessJobLaunchOutputInterface output) throws QException
   {
      // Session keys are ensured before launch, as JobsExecutor does before any job operation.
      DurableJobsSecurity.ensureSessionKeys(QContext.getQSession());
      Integer jobId = DurableJobs.launch(input.getLaunchRequest());
      output.setJobId(jobId);
      // Status comes from a separate status lookup made after launch, so it reflects whatever the
      // job record holds at that moment.
      output.setStatus(DurableJobs.status(jobId).getValueString("status"));
   }

}
