/*
 * Handles the upload step of a bulk load. It hands the table name and CSV text to a new
 * BulkLoadAssist and returns the reference that assist produces, which is the uploadRef that later
 * bulk-load requests carry to find the stored file.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadAssist;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadInput;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadOutputInterface;

/*******************************************************************************
 ** exec to run the bulk-load upload route - store a CSV file for a table.
 *******************************************************************************/
public class BulkLoadUploadExecutor extends AbstractMiddlewareExecutor<BulkLoadUploadInput, BulkLoadUploadOutputInterface>
{

   @Override
   public void execute(BulkLoadUploadInput input, BulkLoadUploadOutputInterface output) throws QException
   {
      output.setUploadRef(new BulkLoadAssist().upload(input.getTableName(), input.getCsv()));
   }

}
