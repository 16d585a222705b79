/*
 * Passes the input's table name and upload reference to BulkLoadAssist.suggestMapping, along with
 * a bulk-edit flag, and stores whatever comes back as the output's result.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadAssist;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadSuggestMappingInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadSuggestMappingOutputInterface;

/*******************************************************************************
 ** exec to run bulk-load suggest-mapping routes - generate a starter mapping
 ** profile for an upload.
 **
 *******************************************************************************/
public class BulkLoadSuggestMappingExecutor extends AbstractMiddlewareExecutor<BulkLoadSuggestMappingInput, BulkLoadSuggestMappingOutputInterface>
{

   @Override
   public void execute(BulkLoadSuggestMappingInput input, BulkLoadSuggestMappingOutputInterface output) throws QException
   {
      // Boolean.TRUE.equals turns a null isBulkEdit into false, so bulk-edit mode is used only
      // when the flag is explicitly true; a new BulkLoadAssist is created for each call.
      output.setResult(new BulkLoadAssist().suggestMapping(input.getTableName(), input.getUploadRef(), Boolean.TRUE.equals(input.getIsBulkEdit())));
   }

}
