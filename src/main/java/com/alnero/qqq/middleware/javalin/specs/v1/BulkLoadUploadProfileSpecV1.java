package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadFileProfile;
import com.alnero.qqq.middleware.javalin.executors.BulkLoadUploadProfileExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadProfileInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadProfileOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;

/*******************************************************************************
 ** POST /bulkLoad/{tableName}/profile (a JSON body).
 *******************************************************************************/
public class BulkLoadUploadProfileSpecV1 extends AbstractBulkLoadSpecV1<BulkLoadUploadProfileInput, BulkLoadUploadProfileOutputInterface, BulkLoadUploadProfileExecutor>
{

   public BulkLoadUploadProfileSpecV1()
   {
      super("profile", "getBulkLoadUploadProfile", "Profile an upload (headers, row count, sample rows, guessed column types)", BulkLoadFileProfile.class);
   }



   @Override
   public BulkLoadUploadProfileInput buildInput(UiApiRequest request) throws Exception
   {
      return (body(request, BulkLoadUploadProfileInput.class).withTableName(request.getPathParam("tableName")));
   }



   @Override
   public BulkLoadUploadProfileExecutor newExecutor()
   {
      return (new BulkLoadUploadProfileExecutor());
   }

}
