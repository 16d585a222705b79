package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadFileProfile;

/*******************************************************************************
 ** output of BulkLoadUploadProfileExecutor.
 *******************************************************************************/
public interface BulkLoadUploadProfileOutputInterface extends AbstractMiddlewareOutputInterface
{
   void setResult(BulkLoadFileProfile result);
}
