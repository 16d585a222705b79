/*
 * Works on CSV uploads stored as files in the instance's upload folder. upload saves the text
 * under a random name and returns that name as the reference, and profile, suggestMapping and
 * validate read it back on each call. Those four methods first check that the table exists and may
 * be read. toRecord and check turn one data row into a typed record under a column-to-field
 * mapping and collect problems as RowErrors. validate uses them to count bad rows, and the
 * bulkLoad process uses them to build the records it writes.
 */
package com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist;

import com.alnero.qqq.backend.core.actions.permissions.PermissionsHelper;
import com.alnero.qqq.backend.core.actions.permissions.TablePermissionSubType;
import com.alnero.qqq.backend.core.actions.tables.GetAction;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.exceptions.QPermissionDeniedException;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldType;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadValidationResult.RowError;
import com.alnero.qqq.backend.core.utils.ValueUtils;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/*******************************************************************************
 ** bulk-load assist: CSV uploads, their profile, a suggested column-to-field
 ** mapping, and the row checks (shared with the bulkLoad process).
 *******************************************************************************/
public class BulkLoadAssist
{
   /**
    * SAMPLE checks at most the first 10 data rows, FULL checks all of them.
    */
   public enum Mode
   {
      SAMPLE,
      FULL
   }



   public String upload(String tableName, String csv) throws QException
   {
      table(tableName);
      String uploadRef = UUID.randomUUID() + ".csv";
      // The folder is created when it is missing, and a null csv is stored as an empty file. read
      // later accepts only a name directly inside this folder.
      io(() -> Files.writeString(Files.createDirectories(folder()).resolve(uploadRef), csv == null ? "" : csv));
      return (uploadRef);
   }



   /*******************************************************************************
    ** headers, row count, sample rows and a guessed type per column.
    *******************************************************************************/
   public BulkLoadFileProfile profile(String tableName, String uploadRef, String route, Integer sampleCount) throws QException
   {
      table(tableName);
      List<List<String>> rows = read(uploadRef);
      BulkLoadFileProfile profile = new BulkLoadFileProfile();
      // A null route is recorded as insert.
      profile.route = route == null ? "insert" : route;
      profile.headers = rows.get(0);
      profile.rowCount = rows.size() - 1;
      // The sample size defaults to 10 when null, becomes 0 when negative and is capped at the row
      // count. With 3 data rows and sampleCount 10, the sample is rows 1-3 as a subList of the
      // read rows.
      profile.sampleRows = rows.subList(1, 1 + Math.min(profile.rowCount, Math.max(0, sampleCount == null ? 10 : sampleCount)));
      for(int i = 0; i < profile.headers.size(); i++)
      {
         int column = i;
         // Blank cells, and cells missing from short rows, are left out of the guess.
         List<String> values = rows.stream().skip(1).map(row -> cell(row, column)).filter(v -> v != null && !v.isBlank()).toList();
         // Types are tried in this order, and the first one that every non-blank value converts to
         // wins, so a column that converts as both INTEGER and DECIMAL is INTEGER. An all-blank
         // column, or one no type fits, is STRING. Duplicate header names share one entry, so the
         // last such column's guess wins.
         profile.typeByColumn.put(profile.headers.get(i), List.of(QFieldType.INTEGER, QFieldType.DECIMAL, QFieldType.BOOLEAN, QFieldType.DATE, QFieldType.DATE_TIME).stream().filter(t -> !values.isEmpty() && values.stream().allMatch(v -> convert(t, v) != null)).findFirst().orElse(QFieldType.STRING));
      }
      return (profile);
   }



   /*******************************************************************************
    ** headers to fields by name or label, ignoring case, spaces and punctuation.
    *******************************************************************************/
   public BulkLoadMappingProfile suggestMapping(String tableName, String uploadRef, boolean isBulkEdit) throws QException
   {
      QTableMetaData table = table(tableName);
      BulkLoadMappingProfile profile = new BulkLoadMappingProfile();
      for(String header : read(uploadRef).get(0))
      {
         // Each header takes the first field, in the table's field order, that isn't mapped yet
         // and whose normalized name or label equals the normalized header. So "First Name" and
         // "first_name" both find firstName, and no field is mapped twice. The primary key is
         // offered only for bulk edit.
         table.getFields().values().stream()
            .filter(f -> (isBulkEdit || !isKey(table, f)) && !profile.getFieldByColumn().containsValue(f.getName()))
            .filter(f -> normal(f.getName()).equals(normal(header)) || normal(f.getLabel()).equals(normal(header)))
            .findFirst().ifPresentOrElse(f -> profile.getFieldByColumn().put(header, f.getName()), () -> profile.getUnmatchedColumns().add(header));
      }
      // Lists what no header reached: the key when editing, otherwise the required non-key fields.
      profile.getUnmappedRequiredFields().addAll(unmapped(table, profile, isBulkEdit));
      return (profile);
   }



   /*******************************************************************************
    ** check the first 10 rows (SAMPLE) or all rows (FULL) against the mapping.
    *******************************************************************************/
   public BulkLoadValidationResult validate(String tableName, String uploadRef, BulkLoadMappingProfile profile, Mode mode, String route) throws QException
   {
      QTableMetaData table = table(tableName);
      List<List<String>> rows = read(uploadRef);
      BulkLoadValidationResult result = new BulkLoadValidationResult();
      result.mode = mode;
      // For example, 25 data rows give 25 checked rows in FULL mode and 10 in SAMPLE mode.
      result.rowsChecked = mode == Mode.FULL ? rows.size() - 1 : Math.min(10, rows.size() - 1);
      for(int row = 1; row <= result.rowsChecked; row++)
      {
         // A row counts once in invalidCount however many errors it adds. An unmapped required
         // field adds an error to every checked row, so in that case every checked row is invalid.
         int before = result.errors.size();
         toRecord(table, rows, row, profile, "edit".equalsIgnoreCase(route), result.errors);
         result.invalidCount += result.errors.size() > before ? 1 : 0;
      }
      return (result);
   }



   /*******************************************************************************
    ** the record of data row `row` (1 = first) under the mapping; problems go to errors.
    *******************************************************************************/
   public static QRecord toRecord(QTableMetaData table, List<List<String>> rows, int row, BulkLoadMappingProfile profile, boolean edit, List<RowError> errors) throws QException
   {
      QRecord record = new QRecord().withTableName(table.getName());
      for(Map.Entry<String, String> mapping : profile.getFieldByColumn().entrySet())
      {
         QFieldMetaData field = table.getField(mapping.getValue());
         // A mapped column that isn't among the headers gives index -1, and cell then answers
         // null, so the column reads as blank. A mapped field the table lacks is reported rather
         // than checked.
         String error = field == null ? "Unknown field " + mapping.getValue() : check(table, field, cell(rows.get(row), rows.get(0).indexOf(mapping.getKey())), edit, record);
         if(error != null)
         {
            errors.add(new RowError(row, mapping.getKey(), error));
         }
      }
      // These errors carry no column and are repeated for every row.
      unmapped(table, profile, edit).forEach(f -> errors.add(new RowError(row, null, "Required field " + f + " is not mapped")));
      return (record);
   }



   /*******************************************************************************
    ** set the field's value on the record; answers its problem, if any.
    *******************************************************************************/
   private static String check(QTableMetaData table, QFieldMetaData field, String value, boolean edit, QRecord record) throws QException
   {
      // key is true only for the primary key in edit mode. On insert the key is treated like any
      // other field.
      boolean key = edit && isKey(table, field);
      if(value == null || value.isBlank())
      {
         // A blank cell is an error only for a required field or the edit key. Otherwise the field
         // is left off the record rather than set to null.
         return (field.getIsRequired() || key ? "Required field " + field.getName() + " is blank" : null);
      }
      Serializable converted = convert(field.getType(), value);
      if(converted == null)
      {
         return ("Value [" + value + "] is not a valid " + field.getType());
      }
      // The value is set even when the key check below then fails.
      record.setValue(field.getName(), converted);
      // In edit mode the converted key must find an existing record through GetAction, so every
      // checked row costs one lookup.
      return (key && GetAction.execute(table.getName(), converted) == null ? "No " + table.getName() + " record with key " + converted : null);
   }



   public static QTableMetaData table(String tableName) throws QException
   {
      QTableMetaData table = QContext.getQInstance().getTable(tableName);
      if(table == null)
      {
         throw (new QNotFoundException("Table not found: " + tableName));
      }
      // Existence is checked before permission, so an unknown table reports not found rather than
      // denied.
      if(!PermissionsHelper.hasTablePermission(null, tableName, TablePermissionSubType.READ))
      {
         throw (new QPermissionDeniedException("Permission denied."));
      }
      return (table);
   }



   /*******************************************************************************
    ** the CSV rows of an upload (row 0: the headers, maybe none): cells split at
    ** commas outside quotes, then unquoted ("" is a quote); blank lines skipped.
    *******************************************************************************/
   public static List<List<String>> read(String uploadRef) throws QException
   {
      // The reference is resolved in the upload folder and normalized, and it must name a regular
      // file whose parent is exactly that folder. A reference with subfolders or .. that leads
      // elsewhere fails as not found, and so does a null one, which is read as "null".
      Path file = folder().resolve(String.valueOf(uploadRef)).normalize();
      if(!folder().equals(file.getParent()) || !Files.isRegularFile(file))
      {
         throw (new QNotFoundException("Upload not found: " + uploadRef));
      }
      // Each line is one row. Lines are split at commas followed by an even number of quotes up to
      // the end of the line, which means commas outside quotes. Limit -1 keeps trailing empty
      // cells, so a,b, gives three cells. Then one leading and one trailing quote are dropped and
      // doubled quotes become one.
      List<List<String>> rows = io(() -> Files.readAllLines(file)).stream().filter(line -> !line.isBlank())
         .map(line -> Stream.of(line.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)", -1)).map(cell -> cell.replaceAll("^\"|\"$", "").replace("\"\"", "\"")).toList()).toList();
      // An empty or all-blank file reads as one empty header row, so rows.get(0) never fails for
      // callers.
      return (rows.isEmpty() ? List.of(List.of()) : rows);
   }



   private static Path folder()
   {
      // The path is made absolute and normalized so that the parent comparison in read can match.
      return (Path.of(QContext.getQInstance().getUploadFolder()).toAbsolutePath().normalize());
   }



   private static boolean isKey(QTableMetaData table, QFieldMetaData field)
   {
      return (field.getName().equals(table.getPrimaryKeyField()));
   }



   /*******************************************************************************
    ** unmapped fields that must be mapped: the key to edit, else the required ones.
    *******************************************************************************/
   private static List<String> unmapped(QTableMetaData table, BulkLoadMappingProfile profile, boolean edit)
   {
      // In edit mode only the key must be mapped. On insert every required field must be mapped
      // except the key.
      return (table.getFields().values().stream().filter(f -> (edit ? isKey(table, f) : f.getIsRequired() && !isKey(table, f)) && !profile.getFieldByColumn().containsValue(f.getName())).map(QFieldMetaData::getName).toList());
   }



   private static String cell(List<String> row, int index)
   {
      // Short rows, and columns missing from the headers (index -1), read as null, which callers
      // treat as blank.
      return (index < 0 || index >= row.size() ? null : row.get(index));
   }



   private static String normal(String name)
   {
      // For example, "Order-ID" and "order id" both become "orderid", and null becomes "".
      return (name == null ? "" : name.replaceAll("[^A-Za-z0-9]", "").toLowerCase());
   }



   private static Serializable convert(QFieldType type, String value)
   {
      try
      {
         return (ValueUtils.getValueAsFieldType(type, value));
      }
      catch(RuntimeException e)
      {
         // Null is the "does not convert" signal that profile and check rely on.
         return (null);
      }
   }



   private static <T> T io(Callable<T> action) throws QException
   {
      try
      {
         return (action.call());
      }
      catch(Exception e)
      {
         // Any exception from the file calls, checked ones included, is wrapped in a QException
         // that keeps the cause.
         throw (new QException("Upload file error", e));
      }
   }

}
