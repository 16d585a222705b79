package com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist;

import com.alnero.qqq.backend.core.actions.permissions.PermissionsHelper;
import com.alnero.qqq.backend.core.actions.permissions.TablePermissionSubType;
import com.alnero.qqq.backend.core.actions.tables.GetAction;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.exceptions.QPermissionDeniedException;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldType;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadValidationResult.RowError;
import com.alnero.qqq.backend.core.utils.ValueUtils;

import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

/*******************************************************************************
 ** bulk-load assist: CSV uploads kept in the instance's upload folder, their
 ** profile, a suggested mapping of their columns to a table's fields, and the
 ** checks of their rows against a mapping (which the bulkLoad process shares).
 *******************************************************************************/
public class BulkLoadAssist
{
   public enum Mode
   {
      SAMPLE,
      FULL
   }



   private static final int SAMPLE_ROWS = 10;



   /*******************************************************************************
    ** store the CSV text as a new upload; answers its uploadRef (file name).
    *******************************************************************************/
   public String upload(String tableName, String csv) throws QException
   {
      table(tableName);
      String uploadRef = UUID.randomUUID() + ".csv";
      try
      {
         Files.writeString(Files.createDirectories(folder()).resolve(uploadRef), csv == null ? "" : csv);
         return (uploadRef);
      }
      catch(IOException e)
      {
         throw (new QException("Could not store the upload", e));
      }
   }



   /*******************************************************************************
    ** headers, row count, sample rows, and per column the first of INTEGER,
    ** DECIMAL, BOOLEAN, DATE, DATE_TIME that its non-blank values parse as.
    *******************************************************************************/
   public BulkLoadFileProfile profile(String tableName, String uploadRef, String route, Integer sampleCount) throws QException
   {
      table(tableName);
      List<List<String>> rows = read(uploadRef);
      BulkLoadFileProfile profile = new BulkLoadFileProfile();
      profile.route = route == null ? "insert" : route;
      profile.headers = rows.get(0);
      profile.rowCount = rows.size() - 1;
      profile.sampleRows = rows.subList(1, 1 + Math.min(profile.rowCount, Math.max(0, sampleCount == null ? SAMPLE_ROWS : sampleCount)));
      for(int i = 0; i < profile.headers.size(); i++)
      {
         int column = i;
         List<String> values = rows.stream().skip(1).map(row -> cell(row, column)).filter(v -> v != null && !v.isBlank()).toList();
         profile.typeByColumn.put(profile.headers.get(i), Stream.of(QFieldType.INTEGER, QFieldType.DECIMAL, QFieldType.BOOLEAN, QFieldType.DATE, QFieldType.DATE_TIME).filter(t -> !values.isEmpty() && values.stream().allMatch(v -> parses(t, v))).findFirst().orElse(QFieldType.STRING));
      }
      return (profile);
   }



   /*******************************************************************************
    ** map each header to the field whose name or label equals it but for case,
    ** spaces and punctuation; the primary key only for a bulk edit.
    *******************************************************************************/
   public BulkLoadMappingProfile suggestMapping(String tableName, String uploadRef, boolean isBulkEdit) throws QException
   {
      QTableMetaData table = table(tableName);
      BulkLoadMappingProfile profile = new BulkLoadMappingProfile();
      for(String header : read(uploadRef).get(0))
      {
         table.getFields().values().stream()
            .filter(f -> (isBulkEdit || !isKey(table, f)) && !profile.getFieldByColumn().containsValue(f.getName()))
            .filter(f -> normal(f.getName()).equals(normal(header)) || normal(f.getLabel()).equals(normal(header)))
            .findFirst().ifPresentOrElse(f -> profile.withFieldByColumn(header, f.getName()), () -> profile.getUnmatchedColumns().add(header));
      }
      requiredFields(table, isBulkEdit).stream().filter(f -> !profile.getFieldByColumn().containsValue(f.getName())).forEach(f -> profile.getUnmappedRequiredFields().add(f.getName()));
      return (profile);
   }



   /*******************************************************************************
    ** check the first rows (SAMPLE) or all rows (FULL) against the mapping.
    *******************************************************************************/
   public BulkLoadValidationResult validate(String tableName, String uploadRef, BulkLoadMappingProfile profile, Mode mode, String route) throws QException
   {
      QTableMetaData table = table(tableName);
      List<List<String>> rows = read(uploadRef);
      if(profile == null)
      {
         throw (new QBadRequestException("A mapping profile is required"));
      }
      BulkLoadValidationResult result = new BulkLoadValidationResult();
      result.mode = mode;
      result.rowsChecked = mode == Mode.FULL ? rows.size() - 1 : Math.min(SAMPLE_ROWS, rows.size() - 1);
      for(int row = 1; row <= result.rowsChecked; row++)
      {
         int before = result.errors.size();
         toRecord(table, rows, row, profile, "edit".equalsIgnoreCase(route), result.errors);
         result.invalidCount += result.errors.size() > before ? 1 : 0;
      }
      result.validCount = result.rowsChecked - result.invalidCount;
      return (result);
   }



   /*******************************************************************************
    ** the record of data row `row` (1 = first) under the mapping; its problems
    ** go to errors: unknown field, a value not of its field's type, a blank or
    ** unmapped required field, and to edit a blank or unknown key.
    *******************************************************************************/
   public static QRecord toRecord(QTableMetaData table, List<List<String>> rows, int row, BulkLoadMappingProfile profile, boolean edit, List<RowError> errors) throws QException
   {
      QRecord record = new QRecord().withTableName(table.getName());
      profile.getFieldByColumn().forEach((column, fieldName) ->
      {
         QFieldMetaData field = table.getField(fieldName);
         String value = cell(rows.get(row), rows.get(0).indexOf(column));
         if(field == null)
         {
            errors.add(new RowError(row, column, "Unknown field " + fieldName));
         }
         else if(value == null || value.isBlank())
         {
            if(field.getIsRequired() || (edit && isKey(table, field)))
            {
               errors.add(new RowError(row, column, "Required field " + fieldName + " is blank"));
            }
         }
         else if(parses(field.getType(), value))
         {
            record.setValue(fieldName, ValueUtils.getValueAsFieldType(field.getType(), value));
         }
         else
         {
            errors.add(new RowError(row, column, "Value [" + value + "] is not a valid " + field.getType()));
         }
      });
      requiredFields(table, edit).stream().filter(f -> !profile.getFieldByColumn().containsValue(f.getName())).forEach(f -> errors.add(new RowError(row, null, "Required field " + f.getName() + " is not mapped")));
      Serializable key = record.getValue(table.getPrimaryKeyField());
      if(edit && key != null && GetAction.execute(table.getName(), key) == null)
      {
         String column = profile.getFieldByColumn().entrySet().stream().filter(e -> e.getValue().equals(table.getPrimaryKeyField())).findFirst().get().getKey();
         errors.add(new RowError(row, column, "No " + table.getName() + " record with key " + key));
      }
      return (record);
   }



   public static QTableMetaData table(String tableName) throws QException
   {
      QTableMetaData table = QContext.getQInstance().getTable(tableName);
      if(table == null)
      {
         throw (new QNotFoundException("Table not found: " + tableName));
      }
      if(!PermissionsHelper.hasTablePermission(null, tableName, TablePermissionSubType.READ))
      {
         throw (new QPermissionDeniedException("Permission denied."));
      }
      return (table);
   }



   public static List<List<String>> read(String uploadRef) throws QException
   {
      Path file = folder().resolve(uploadRef == null ? "" : uploadRef).normalize();
      if(uploadRef == null || !folder().equals(file.getParent()) || !Files.isRegularFile(file))
      {
         throw (new QNotFoundException("Upload not found: " + uploadRef));
      }
      try
      {
         List<List<String>> rows = parse(Files.readString(file));
         if(rows.isEmpty())
         {
            rows.add(List.of());
         }
         return (rows);
      }
      catch(IOException e)
      {
         throw (new QException("Could not read the upload", e));
      }
   }



   /*******************************************************************************
    ** CSV rows: comma-separated cells, double quotes around commas, line breaks
    ** and "" (a quote); LF or CRLF ends a row; blank lines are skipped.
    *******************************************************************************/
   static List<List<String>> parse(String text)
   {
      List<List<String>> rows = new ArrayList<>();
      List<String> row = new ArrayList<>();
      StringBuilder cell = new StringBuilder();
      boolean quoted = false;
      for(int i = 0; i <= text.length(); i++)
      {
         char c = i < text.length() ? text.charAt(i) : '\n';
         if(quoted && c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"')
         {
            cell.append(text.charAt(i++));
         }
         else if(c == '"')
         {
            quoted = !quoted;
         }
         else if(quoted || (c != ',' && c != '\n' && c != '\r'))
         {
            cell.append(c);
         }
         else
         {
            row.add(cell.toString());
            cell.setLength(0);
            if(c != ',' && (row.size() > 1 || !row.get(0).isBlank()))
            {
               rows.add(row);
            }
            row = c == ',' ? row : new ArrayList<>();
         }
      }
      return (rows);
   }



   private static Path folder()
   {
      return (Path.of(QContext.getQInstance().getUploadFolder()).toAbsolutePath().normalize());
   }



   private static boolean isKey(QTableMetaData table, QFieldMetaData field)
   {
      return (field.getName().equals(table.getPrimaryKeyField()));
   }



   private static List<QFieldMetaData> requiredFields(QTableMetaData table, boolean edit)
   {
      return (table.getFields().values().stream().filter(f -> edit ? isKey(table, f) : f.getIsRequired() && !isKey(table, f)).toList());
   }



   private static String cell(List<String> row, int index)
   {
      return (index < 0 || index >= row.size() ? null : row.get(index));
   }



   private static String normal(String name)
   {
      return (name == null ? "" : name.replaceAll("[^A-Za-z0-9]", "").toLowerCase());
   }



   private static boolean parses(QFieldType type, String value)
   {
      try
      {
         ValueUtils.getValueAsFieldType(type, value);
         return (true);
      }
      catch(RuntimeException e)
      {
         return (false);
      }
   }

}
