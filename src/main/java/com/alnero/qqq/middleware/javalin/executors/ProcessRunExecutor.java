/*
 * Starts a process through the durable jobs runtime's inline tracker and reports its state just
 * after starting. The process UUID is always returned. The same UUID comes back as jobUUID only
 * while the status is RUNNING, so a run reported in any other status has a null jobUUID.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.jobs.DurableJobsSecurity;
import com.alnero.qqq.backend.core.jobs.model.JobStatus;
import com.alnero.qqq.backend.core.jobs.runtime.DurableJobsRuntime;
import com.alnero.qqq.middleware.javalin.executors.io.ProcessJobLaunchInput;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.ProcessRunResponseV1;

/*******************************************************************************
 ** run a process inline; one still going answers a jobUUID, to track it as a job.
 *******************************************************************************/
public class ProcessRunExecutor extends AbstractMiddlewareExecutor<ProcessJobLaunchInput, ProcessRunResponseV1>
{

   @Override
   public void execute(ProcessJobLaunchInput input, ProcessRunResponseV1 output) throws QException
   {
      // Runs first, so the session has its keys before the tracker starts anything for it.
      DurableJobsSecurity.ensureSessionKeys(QContext.getQSession());
      DurableJobsRuntime.InlineJobTracker tracker = DurableJobsRuntime.start(QContext.getQInstance()).getInlineJobTracker();
      String uuid = tracker.start(input.getLaunchRequest());
      JobStatus status = tracker.status(uuid);
      output.setProcessUUID(uuid);
      output.setJobUUID(status == JobStatus.RUNNING ? uuid : null);
      // status must be non-null here, or name() throws.
      output.setStatus(status.name());
   }

}
