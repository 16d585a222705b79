package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadFileProfile;
import com.alnero.qqq.middleware.javalin.executors.BulkLoadUploadProfileExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadProfileInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadProfileOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;

import java.io.IOException;
import java.util.Objects;

/*******************************************************************************
 ** POST /bulkLoad/{tableName}/profile: profile an upload (headers, row count, sample rows, guessed column types) (a JSON body).
 *******************************************************************************/
public class BulkLoadUploadProfileSpecV1 extends AbstractBulkLoadSpecV1<BulkLoadUploadProfileInput, BulkLoadUploadProfileOutputInterface, BulkLoadUploadProfileExecutor>
{

   public BulkLoadUploadProfileSpecV1()
   {
      super(BulkLoadFileProfile.class);
   }



   @Override
   public String getPath()
   {
      return ("/bulkLoad/{tableName}/profile");
   }



   @Override
   public String getOperationId()
   {
      return ("getBulkLoadUploadProfile");
   }



   @Override
   public String getSummary()
   {
      return ("Profile an upload (headers, row count, sample rows, guessed column types)");
   }



   @Override
   public BulkLoadUploadProfileInput buildInput(UiApiRequest request) throws IOException
   {
      return (Objects.requireNonNullElseGet(request.getBodyAs(BulkLoadUploadProfileInput.class), BulkLoadUploadProfileInput::new).withTableName(request.getPathParam("tableName")));
   }



   @Override
   public BulkLoadUploadProfileExecutor newExecutor()
   {
      return (new BulkLoadUploadProfileExecutor());
   }

}
