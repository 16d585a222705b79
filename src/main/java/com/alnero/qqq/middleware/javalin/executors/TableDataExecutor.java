/*
 * Serves table reads. It first checks that the main table and each joined table exist and may be
 * read, then runs a query, a count or a single get depending on the operation. The result goes
 * into the output under records, count or record. Any failed check throws before data is read.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.actions.permissions.PermissionsHelper;
import com.alnero.qqq.backend.core.actions.permissions.TablePermissionSubType;
import com.alnero.qqq.backend.core.actions.tables.CountAction;
import com.alnero.qqq.backend.core.actions.tables.GetAction;
import com.alnero.qqq.backend.core.actions.tables.QueryAction;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.exceptions.QPermissionDeniedException;
import com.alnero.qqq.backend.core.model.actions.tables.count.CountInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryJoin;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.middleware.javalin.executors.io.TableDataInput;
import com.alnero.qqq.middleware.javalin.executors.io.TableDataOutput;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.OutputRecord;

/*******************************************************************************
 ** executor of the table data routes: query, count and get one record, each
 ** for a session that may read the table (and every joined table).
 *******************************************************************************/
public class TableDataExecutor extends AbstractMiddlewareExecutor<TableDataInput, TableDataOutput>
{

   @Override
   public void execute(TableDataInput input, TableDataOutput output) throws QException
   {
      QueryInput queryInput = input.getQueryInput();
      String     tableName  = queryInput.getTableName();
      checkRead(queryInput, tableName);
      // Joined tables are checked one at a time in join order; the first unknown or unreadable one
      // fails the whole request.
      for(QueryJoin join : queryInput.getQueryJoins())
      {
         checkRead(queryInput, join.getJoinTable());
      }
      // No default branch, so an operation without a case writes nothing, and a null operation
      // throws.
      switch(input.getOperation())
      {
         case QUERY -> output.put("records", new QueryAction().execute(queryInput).getRecords().stream().map(OutputRecord::new).toList());
         // The count is built from the table name and filter alone, not from the whole query
         // input.
         case COUNT -> output.put("count", new CountAction().execute(new CountInput(tableName).withFilter(queryInput.getFilter())).getCount());
         case GET ->
         {
            // The get uses the primary key alone, without the query's filter. A null result
            // becomes a not-found naming the table and key.
            QRecord record = GetAction.execute(tableName, input.getPrimaryKey());
            if(record == null)
            {
               throw (new QNotFoundException("No " + tableName + " record with key " + input.getPrimaryKey()));
            }
            output.put("record", new OutputRecord(record));
         }
      }
   }



   /*******************************************************************************
    ** 404 for an unknown table, 403 when the session may not read it.
    *******************************************************************************/
   private static void checkRead(QueryInput queryInput, String tableName) throws QException
   {
      // Existence is checked before permission, so an unknown table gives 404 rather than 403.
      if(QContext.getQInstance().getTable(tableName) == null)
      {
         throw (new QNotFoundException("Table not found: " + tableName));
      }
      if(!PermissionsHelper.hasTablePermission(queryInput, tableName, TablePermissionSubType.READ))
      {
         throw (new QPermissionDeniedException("Permission denied: " + tableName + ".read"));
      }
   }

}
