package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadMappingProfile;
import com.alnero.qqq.middleware.javalin.executors.BulkLoadSuggestMappingExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadSuggestMappingInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadSuggestMappingOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;

/*******************************************************************************
 ** POST /bulkLoad/{tableName}/suggestMapping (a JSON body).
 *******************************************************************************/
public class BulkLoadSuggestMappingSpecV1 extends AbstractBulkLoadSpecV1<BulkLoadSuggestMappingInput, BulkLoadSuggestMappingOutputInterface, BulkLoadSuggestMappingExecutor>
{

   public BulkLoadSuggestMappingSpecV1()
   {
      super("suggestMapping", "getBulkLoadSuggestedMapping", "Suggest a mapping of an upload's columns to the table's fields", BulkLoadMappingProfile.class);
   }



   @Override
   public BulkLoadSuggestMappingInput buildInput(UiApiRequest request) throws Exception
   {
      return (body(request, BulkLoadSuggestMappingInput.class).withTableName(request.getPathParam("tableName")));
   }



   @Override
   public BulkLoadSuggestMappingExecutor newExecutor()
   {
      return (new BulkLoadSuggestMappingExecutor());
   }

}
