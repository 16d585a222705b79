/*
 * Profiles an uploaded file by handing the input's table name, upload reference, route and sample
 * count to BulkLoadAssist.profile and storing the result on the output.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadAssist;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadProfileInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadProfileOutputInterface;

/*******************************************************************************
 ** exec to run bulk-load upload-profile routes - profile an uploaded file.
 **
 *******************************************************************************/
public class BulkLoadUploadProfileExecutor extends AbstractMiddlewareExecutor<BulkLoadUploadProfileInput, BulkLoadUploadProfileOutputInterface>
{

   @Override
   public void execute(BulkLoadUploadProfileInput input, BulkLoadUploadProfileOutputInterface output) throws QException
   {
      // All four input values go through as given; nothing is defaulted or checked here, so a null
      // route or sample count reaches profile unchanged.
      output.setResult(new BulkLoadAssist().profile(input.getTableName(), input.getUploadRef(), input.getRoute(), input.getSampleCount()));
   }

}
