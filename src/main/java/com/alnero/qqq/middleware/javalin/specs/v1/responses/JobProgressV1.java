package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.RealtimeJobProgressEventV1;

/*******************************************************************************
 ** a job's progress: the same values a job.progress event carries.
 *******************************************************************************/
public class JobProgressV1 extends RealtimeJobProgressEventV1
{
}
