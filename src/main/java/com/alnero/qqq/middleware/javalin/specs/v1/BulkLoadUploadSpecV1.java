package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.middleware.javalin.executors.BulkLoadUploadExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.BulkLoadResponseV1;

/*******************************************************************************
 ** POST /bulkLoad/{tableName}/upload: store the CSV body; answers its uploadRef.
 *******************************************************************************/
public class BulkLoadUploadSpecV1 extends AbstractBulkLoadSpecV1<BulkLoadUploadInput, BulkLoadUploadOutputInterface, BulkLoadUploadExecutor>
{

   public BulkLoadUploadSpecV1()
   {
      super("upload", "uploadBulkLoadFile", "Upload a CSV file to bulk-load into a table", BulkLoadResponseV1.Upload.class);
   }



   @Override
   public BulkLoadUploadInput buildInput(UiApiRequest request)
   {
      return (new BulkLoadUploadInput().withTableName(request.getPathParam("tableName")).withCsv(request.getBody()));
   }



   @Override
   public BulkLoadUploadExecutor newExecutor()
   {
      return (new BulkLoadUploadExecutor());
   }

}
