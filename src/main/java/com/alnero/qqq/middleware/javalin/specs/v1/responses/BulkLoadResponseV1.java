package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadFileProfile;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadMappingProfile;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadValidationResult;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadSuggestMappingOutputInterface;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadProfileOutputInterface;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadValidateOutputInterface;

/*******************************************************************************
 ** output of the bulk-load profile, suggestMapping and validate routes; the
 ** response body is the result itself.
 *******************************************************************************/
public class BulkLoadResponseV1 implements BulkLoadUploadProfileOutputInterface, BulkLoadSuggestMappingOutputInterface, BulkLoadValidateOutputInterface
{
   private Object result;



   public Object getResult()
   {
      return (result);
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
