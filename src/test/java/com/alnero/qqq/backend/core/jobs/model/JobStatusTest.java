package com.alnero.qqq.backend.core.jobs.model;

import com.alnero.qqq.backend.core.jobs.progress.JobProgressLifecycle;
import com.alnero.qqq.backend.core.model.data.QRecord;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/*******************************************************************************
 ** the status rules: terminal statuses, a run's end status from its chunks,
 ** and the percent a job shows.
 *******************************************************************************/
class JobStatusTest
{

   @Test
   void statusRules()
   {
      assertEquals(List.of(JobStatus.COMPLETE, JobStatus.FAILED, JobStatus.CANCELLED), List.of(JobStatus.values()).stream().filter(JobStatus::isTerminal).toList());
      assertEquals(JobStatus.COMPLETE, JobStatus.ofChunks(List.of(JobStatus.COMPLETE, JobStatus.COMPLETE)));
      assertEquals(JobStatus.NEEDS_REVIEW, JobStatus.ofChunks(List.of(JobStatus.COMPLETE, JobStatus.NEEDS_REVIEW)));
      assertEquals(JobStatus.FAILED, JobStatus.ofChunks(List.of(JobStatus.NEEDS_REVIEW, JobStatus.FAILED, JobStatus.CANCELLED)));
      assertEquals(JobStatus.CANCELLED, JobStatus.ofChunks(List.of(JobStatus.CANCELLED, JobStatus.NEEDS_REVIEW)));

      assertEquals(25.0, JobProgressLifecycle.snapshot(new QRecord().withValue("status", "RUNNING").withValue("rowsDone", 5).withValue("rowsTotal", 20)).getPercent());
      assertEquals(0.0, JobProgressLifecycle.snapshot(new QRecord().withValue("status", "QUEUED")).getPercent());
      assertEquals(100.0, JobProgressLifecycle.snapshot(new QRecord().withValue("status", "NEEDS_REVIEW").withValue("rowsTotal", 0)).getPercent());
   }

}
