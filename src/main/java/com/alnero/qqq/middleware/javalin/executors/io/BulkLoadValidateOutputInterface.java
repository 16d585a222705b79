package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadValidationResult;

/*******************************************************************************
 ** output of BulkLoadValidateExecutor.
 *******************************************************************************/
public interface BulkLoadValidateOutputInterface extends AbstractMiddlewareOutputInterface
{
   void setResult(BulkLoadValidationResult result);
}
