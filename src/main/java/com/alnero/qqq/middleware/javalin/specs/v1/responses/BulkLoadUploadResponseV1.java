package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

/*******************************************************************************
 ** body of POST /bulkLoad/{tableName}/upload.
 *******************************************************************************/
public class BulkLoadUploadResponseV1 implements BulkLoadUploadOutputInterface, ToSchema
{
   private String uploadRef;



   public String getUploadRef()
   {
      return (uploadRef);
   }



   @Override
   public void setUploadRef(String uploadRef)
   {
      this.uploadRef = uploadRef;
   }

}
