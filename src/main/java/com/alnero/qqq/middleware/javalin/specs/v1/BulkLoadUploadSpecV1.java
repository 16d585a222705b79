package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.middleware.javalin.executors.BulkLoadUploadExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.BulkLoadUploadResponseV1;

/*******************************************************************************
 ** POST /bulkLoad/{tableName}/upload: store the CSV body as an upload; answers
 ** its uploadRef.
 *******************************************************************************/
public class BulkLoadUploadSpecV1 extends AbstractBulkLoadSpecV1<BulkLoadUploadInput, BulkLoadUploadOutputInterface, BulkLoadUploadExecutor>
{

   public BulkLoadUploadSpecV1()
   {
      super(BulkLoadUploadResponseV1.class);
   }



   @Override
   public String getPath()
   {
      return ("/bulkLoad/{tableName}/upload");
   }



   @Override
   public String getOperationId()
   {
      return ("uploadBulkLoadFile");
   }



   @Override
   public String getSummary()
   {
      return ("Upload a CSV file to bulk-load into a table");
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



   @Override
   public BulkLoadUploadOutputInterface newOutput()
   {
      return (new BulkLoadUploadResponseV1());
   }



   @Override
   public Object buildResponse(BulkLoadUploadOutputInterface output)
   {
      return (output);
   }

}
