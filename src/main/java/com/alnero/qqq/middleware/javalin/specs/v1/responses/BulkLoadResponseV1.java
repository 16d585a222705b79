package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadFileProfile;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadMappingProfile;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadValidationResult;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadSuggestMappingOutputInterface;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadOutputInterface;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadProfileOutputInterface;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadValidateOutputInterface;

/*******************************************************************************
 ** output of the bulk-load routes; the response body is the result itself.
 *******************************************************************************/
public class BulkLoadResponseV1 implements BulkLoadUploadOutputInterface, BulkLoadUploadProfileOutputInterface, BulkLoadSuggestMappingOutputInterface, BulkLoadValidateOutputInterface
{
   /*******************************************************************************
    ** body of the upload route.
    *******************************************************************************/
   public record Upload(String uploadRef)
   {
      public String getUploadRef()
      {
         return (uploadRef);
      }
   }



   private Object result;



   public Object getResult()
   {
      return (result);
   }



   @Override
   public void setUploadRef(String uploadRef)
   {
      this.result = new Upload(uploadRef);
   }



   @Override
   public void setResult(BulkLoadFileProfile result)
   {
      this.result = result;
   }



   @Override
   public void setResult(BulkLoadMappingProfile result)
   {
      this.result = result;
   }



   @Override
   public void setResult(BulkLoadValidationResult result)
   {
      this.result = result;
   }

}
