package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadMappingProfile;

/*******************************************************************************
 ** output of BulkLoadSuggestMappingExecutor.
 *******************************************************************************/
public interface BulkLoadSuggestMappingOutputInterface extends AbstractMiddlewareOutputInterface
{
   void setResult(BulkLoadMappingProfile result);
}
