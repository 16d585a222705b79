/*
 * Validates an upload against a mapping profile through BulkLoadAssist.validate, passing table,
 * upload reference, profile, route and a mode, and stores the result on the output.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadAssist;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadValidateInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadValidateOutputInterface;

/*******************************************************************************
 ** exec to run bulk-load validate routes - validate an upload against a mapping
 ** profile (in SAMPLE mode unless another mode is given).
 **
 *******************************************************************************/
public class BulkLoadValidateExecutor extends AbstractMiddlewareExecutor<BulkLoadValidateInput, BulkLoadValidateOutputInterface>
{

   @Override
   public void execute(BulkLoadValidateInput input, BulkLoadValidateOutputInterface output) throws QException
   {
      // A null mode becomes SAMPLE; any other string must exactly match a BulkLoadAssist.Mode
      // constant name, because Enum.valueOf throws IllegalArgumentException for an unknown or
      // differently cased name such as "sample".
      output.setResult(new BulkLoadAssist().validate(input.getTableName(), input.getUploadRef(), input.getProfile(), BulkLoadAssist.Mode.valueOf(input.getMode() == null ? "SAMPLE" : input.getMode()), input.getRoute()));
   }

}
