package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadValidationResult;
import com.alnero.qqq.middleware.javalin.executors.BulkLoadValidateExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadValidateInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadValidateOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;

import java.io.IOException;
import java.util.Objects;

/*******************************************************************************
 ** POST /bulkLoad/{tableName}/validate: validate an upload's rows against a mapping profile (a JSON body).
 *******************************************************************************/
public class BulkLoadValidateSpecV1 extends AbstractBulkLoadSpecV1<BulkLoadValidateInput, BulkLoadValidateOutputInterface, BulkLoadValidateExecutor>
{

   public BulkLoadValidateSpecV1()
   {
      super(BulkLoadValidationResult.class);
   }



   @Override
   public String getPath()
   {
      return ("/bulkLoad/{tableName}/validate");
   }



   @Override
   public String getOperationId()
   {
      return ("validateBulkLoad");
   }



   @Override
   public String getSummary()
   {
      return ("Validate an upload's rows against a mapping profile");
   }



   @Override
   public BulkLoadValidateInput buildInput(UiApiRequest request) throws IOException
   {
      return (Objects.requireNonNullElseGet(request.getBodyAs(BulkLoadValidateInput.class), BulkLoadValidateInput::new).withTableName(request.getPathParam("tableName")));
   }



   @Override
   public BulkLoadValidateExecutor newExecutor()
   {
      return (new BulkLoadValidateExecutor());
   }

}
