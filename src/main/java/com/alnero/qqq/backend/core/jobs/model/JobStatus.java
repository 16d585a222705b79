package com.alnero.qqq.backend.core.jobs.model;

import com.alnero.qqq.backend.core.model.data.QRecord;

import java.util.Collection;
import java.util.List;

/*******************************************************************************
 ** status of a job or chunk; NEEDS_REVIEW is not terminal (it may be retried).
 *******************************************************************************/
public enum JobStatus
{
   QUEUED, RUNNING, CANCELLING, NEEDS_REVIEW, COMPLETE, FAILED, CANCELLED;



   public boolean isTerminal()
   {
      return (this == COMPLETE || this == FAILED || this == CANCELLED);
   }



   public static JobStatus of(QRecord record)
   {
      return (valueOf(record.getValueString("status")));
   }



   /*******************************************************************************
    ** a job's status from its chunks': FAILED, else CANCELLED, else NEEDS_REVIEW, else COMPLETE.
    *******************************************************************************/
   public static JobStatus ofChunks(Collection<JobStatus> chunks)
   {
      return (List.of(FAILED, CANCELLED, NEEDS_REVIEW).stream().filter(chunks::contains).findFirst().orElse(COMPLETE));
   }

}
