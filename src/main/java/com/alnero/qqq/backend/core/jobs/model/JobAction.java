package com.alnero.qqq.backend.core.jobs.model;

/*******************************************************************************
 ** what a user may ask of an existing job.
 *******************************************************************************/
public enum JobAction
{
   CANCEL, RETRY_FAILED
}
