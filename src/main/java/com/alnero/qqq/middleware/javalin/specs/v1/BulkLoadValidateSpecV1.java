package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadValidationResult;
import com.alnero.qqq.middleware.javalin.executors.BulkLoadValidateExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadValidateInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadValidateOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;

/*******************************************************************************
 ** POST /bulkLoad/{tableName}/validate (a JSON body).
 *******************************************************************************/
public class BulkLoadValidateSpecV1 extends AbstractBulkLoadSpecV1<BulkLoadValidateInput, BulkLoadValidateOutputInterface, BulkLoadValidateExecutor>
{

   public BulkLoadValidateSpecV1()
   {
      super("validate", "validateBulkLoad", "Validate an upload's rows against a mapping profile", BulkLoadValidationResult.class);
   }



   @Override
   public BulkLoadValidateInput buildInput(UiApiRequest request) throws Exception
   {
      return (body(request, BulkLoadValidateInput.class).withTableName(request.getPathParam("tableName")));
   }



   @Override
   public BulkLoadValidateExecutor newExecutor()
   {
      return (new BulkLoadValidateExecutor());
   }

}
