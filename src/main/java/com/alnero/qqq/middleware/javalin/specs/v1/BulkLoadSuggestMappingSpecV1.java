package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadMappingProfile;
import com.alnero.qqq.middleware.javalin.executors.BulkLoadSuggestMappingExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadSuggestMappingInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadSuggestMappingOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;

import java.io.IOException;
import java.util.Objects;

/*******************************************************************************
 ** POST /bulkLoad/{tableName}/suggestMapping: suggest a mapping of an upload's columns to the table's fields (a JSON body).
 *******************************************************************************/
public class BulkLoadSuggestMappingSpecV1 extends AbstractBulkLoadSpecV1<BulkLoadSuggestMappingInput, BulkLoadSuggestMappingOutputInterface, BulkLoadSuggestMappingExecutor>
{

   public BulkLoadSuggestMappingSpecV1()
   {
      super(BulkLoadMappingProfile.class);
   }



   @Override
   public String getPath()
   {
      return ("/bulkLoad/{tableName}/suggestMapping");
   }



   @Override
   public String getOperationId()
   {
      return ("getBulkLoadSuggestedMapping");
   }



   @Override
   public String getSummary()
   {
      return ("Suggest a mapping of an upload's columns to the table's fields");
   }



   @Override
   public BulkLoadSuggestMappingInput buildInput(UiApiRequest request) throws IOException
   {
      return (Objects.requireNonNullElseGet(request.getBodyAs(BulkLoadSuggestMappingInput.class), BulkLoadSuggestMappingInput::new).withTableName(request.getPathParam("tableName")));
   }



   @Override
   public BulkLoadSuggestMappingExecutor newExecutor()
   {
      return (new BulkLoadSuggestMappingExecutor());
   }

}
