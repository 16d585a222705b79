package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.jobs.DurableJobsSecurity;
import com.alnero.qqq.backend.core.jobs.model.JobStatus;
import com.alnero.qqq.backend.core.jobs.runtime.DurableJobsRuntime;
import com.alnero.qqq.backend.core.jobs.runtime.InlineJobTracker;
import com.alnero.qqq.middleware.javalin.executors.io.ProcessJobLaunchInput;
import com.alnero.qqq.middleware.javalin.executors.io.ProcessRunOutputInterface;

/*******************************************************************************
 ** run a process in the request; a run still going after the inline wait
 ** answers its jobUUID too, so that it can be tracked as a job.
 *******************************************************************************/
public class ProcessRunExecutor extends AbstractMiddlewareExecutor<ProcessJobLaunchInput, ProcessRunOutputInterface>
{

   @Override
   public void execute(ProcessJobLaunchInput input, ProcessRunOutputInterface output) throws QException
   {
      DurableJobsSecurity.ensureSessionKeys(QContext.getQSession());
      InlineJobTracker.InlineRun run = DurableJobsRuntime.start(QContext.getQInstance()).getInlineJobTracker().start(input.getLaunchRequest().getProcessName(), input.getLaunchRequest().getValues());
      JobStatus status = run.getStatus();
      output.setProcessUUID(run.getProcessUUID());
      output.setJobUUID(status == null ? run.getJobUUID() : null);
      output.setStatus(status == null ? JobStatus.RUNNING.name() : status.name());
   }

}
