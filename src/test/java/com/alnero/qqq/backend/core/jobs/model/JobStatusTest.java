/*
 * Unit checks of JobStatus rules and of the percent that JobProgressLifecycle.snapshot derives
 * from a job record's status and row counts.
 */
package com.alnero.qqq.backend.core.jobs.model;

import com.alnero.qqq.backend.core.jobs.progress.JobProgressLifecycle;
import com.alnero.qqq.backend.core.model.data.QRecord;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.alnero.qqq.backend.core.jobs.model.JobStatus.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

/*******************************************************************************
 ** terminal statuses, a job's status from its chunks', and its percent.
 *******************************************************************************/
class JobStatusTest
{

   @Test
   void statusRules()
   {
      // Only COMPLETE, FAILED and CANCELLED are terminal, and they appear in that order in
      // values().
      assertEquals(List.of(COMPLETE, FAILED, CANCELLED), List.of(values()).stream().filter(JobStatus::isTerminal).toList());
      // FAILED wins over both CANCELLED and NEEDS_REVIEW when chunks disagree.
      assertEquals(FAILED, ofChunks(List.of(NEEDS_REVIEW, FAILED, CANCELLED)));
      // CANCELLED wins over NEEDS_REVIEW regardless of list order.
      assertEquals(CANCELLED, ofChunks(List.of(CANCELLED, NEEDS_REVIEW)));

      // 5 of 20 rows done gives 5 / 20 * 100 = 25.0.
      assertEquals(25.0, JobProgressLifecycle.snapshot(new QRecord().withValue("status", "RUNNING").withValue("rowsDone", 5).withValue("rowsTotal", 20)).getPercent());
      // A queued record with no row counts gives 0.0.
      assertEquals(0.0, JobProgressLifecycle.snapshot(new QRecord().withValue("status", "QUEUED")).getPercent());
      // A NEEDS_REVIEW record with rowsTotal 0 still reports 100.0, so zero rows does not make the
      // percent 0 / 0.
      assertEquals(100.0, JobProgressLifecycle.snapshot(new QRecord().withValue("status", "NEEDS_REVIEW").withValue("rowsTotal", 0)).getPercent());
   }

}
