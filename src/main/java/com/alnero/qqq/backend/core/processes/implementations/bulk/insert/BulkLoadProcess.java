/*
 * Runs a bulk load as a process step: countRows reports how many data rows the upload has, and
 * runRows turns a slice of them into records through BulkLoadAssist.toRecord. Each record is
 * written with its own insert or update. Both methods check the table first and re-read the upload
 * by its reference. A row with mapping or conversion problems, or whose write throws a QException,
 * is reported to the context as failed, and the remaining rows go on.
 */
package com.alnero.qqq.backend.core.processes.implementations.bulk.insert;

import com.alnero.qqq.backend.core.actions.tables.InsertAction;
import com.alnero.qqq.backend.core.actions.tables.UpdateAction;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.tables.insert.InsertInput;
import com.alnero.qqq.backend.core.model.actions.tables.update.UpdateInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.processes.ProcessStep;
import com.alnero.qqq.backend.core.model.metadata.processes.ProcessStepContext;
import com.alnero.qqq.backend.core.model.metadata.processes.QProcessMetaData;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadAssist;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadMappingProfile;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadValidationResult.RowError;
import com.alnero.qqq.backend.core.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** the bulkLoad process (values tableName, uploadRef, profile, route): inserts an
 ** upload's rows, or for route edit updates records; bad rows count as failed.
 *******************************************************************************/
public class BulkLoadProcess implements ProcessStep
{
   public static final String NAME = "bulkLoad";



   public static QProcessMetaData defineProcess()
   {
      // Defines a process whose single step is this class.
      return (new QProcessMetaData().withName(NAME).withLabel("Bulk Load").withStep(new BulkLoadProcess()));
   }



   @Override
   public int countRows(Map<String, Serializable> values) throws QException
   {
      BulkLoadAssist.table((String) values.get("tableName"));
      // The upload's first row is the header, so a file with a header and 40 lines counts 40. An
      // empty upload reads as one empty header row and counts 0.
      return (BulkLoadAssist.read((String) values.get("uploadRef")).size() - 1);
   }



   @Override
   public void runRows(Map<String, Serializable> values, int from, int to, ProcessStepContext context) throws QException
   {
      QTableMetaData table = BulkLoadAssist.table((String) values.get("tableName"));
      List<List<String>> rows = BulkLoadAssist.read((String) values.get("uploadRef"));
      boolean edit = "edit".equalsIgnoreCase((String) values.get("route"));
      BulkLoadMappingProfile profile = JsonUtils.getObjectMapper().convertValue(values.get("profile"), BulkLoadMappingProfile.class);
      int loaded = 0;
      // from and to are zero-based data-row indexes, with to exclusive. The read rows keep the
      // header at index 0, hence the row + 1. For example, from 0 to 50 handles file rows 1-50 and
      // logs "rows 1-50".
      for(int row = from; row < to; row++)
      {
         List<RowError> errors = new ArrayList<>();
         QRecord record = BulkLoadAssist.toRecord(table, rows, row + 1, profile, edit, errors);
         try
         {
            // A row's problems are joined into one QException message, "column: message; column:
            // message", with no prefix for problems that have no column. They then take the same
            // failed-row path as write errors.
            if(!errors.isEmpty())
            {
               throw (new QException(String.join("; ", errors.stream().map(e -> (e.column() == null ? "" : e.column() + ": ") + e.message()).toList())));
            }
            if(edit)
            {
               new UpdateAction().execute(new UpdateInput(table.getName()).withRecords(List.of(record)));
            }
            else
            {
               new InsertAction().execute(new InsertInput(table.getName()).withRecords(List.of(record)));
            }
            loaded++;
         }
         catch(QException e)
         {
            // rowFailed receives the zero-based data-row index, not the file row.
            context.rowFailed(row, e.getMessage());
         }
      }
      context.log((edit ? "Updated " : "Inserted ") + loaded + " of rows " + (from + 1) + "-" + to);
   }

}
