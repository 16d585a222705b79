package com.alnero.qqq.backend.core.jobs.model;

import java.util.Collection;
import java.util.List;

/*******************************************************************************
 ** status of a job (and of its chunks). NEEDS_REVIEW is not terminal: such a
 ** job may be retried.
 *******************************************************************************/
public enum JobStatus
{
   QUEUED, RUNNING, CANCELLING, NEEDS_REVIEW, COMPLETE, FAILED, CANCELLED;



   public boolean isTerminal()
   {
      return (this == COMPLETE || this == FAILED || this == CANCELLED);
   }



   /*******************************************************************************
    ** a finished job's status from its chunks': any FAILED, else any CANCELLED,
    ** else any NEEDS_REVIEW, else COMPLETE.
    *******************************************************************************/
   public static JobStatus ofChunks(Collection<JobStatus> chunks)
   {
      return (List.of(FAILED, CANCELLED, NEEDS_REVIEW).stream().filter(chunks::contains).findFirst().orElse(COMPLETE));
   }

}
