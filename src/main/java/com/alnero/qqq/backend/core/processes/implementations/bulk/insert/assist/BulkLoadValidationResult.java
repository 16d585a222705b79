package com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** outcome of validating an upload: rows checked, valid and invalid counts,
 ** and the errors by row (1 = first data row) and column.
 *******************************************************************************/
public class BulkLoadValidationResult
{
   /*******************************************************************************
    ** one problem of one row's column (column null: no column maps the field).
    *******************************************************************************/
   public static class RowError
   {
      private final int    row;
      private final String column;
      private final String message;



      RowError(int row, String column, String message)
      {
         this.row = row;
         this.column = column;
         this.message = message;
      }



      public int getRow()
      {
         return (row);
      }



      public String getColumn()
      {
         return (column);
      }



      public String getMessage()
      {
         return (message);
      }
   }



   BulkLoadAssist.Mode mode;
   int                 rowsChecked;
   int                 validCount;
   int                 invalidCount;
   List<RowError>      errors = new ArrayList<>();



   public BulkLoadAssist.Mode getMode()
   {
      return (mode);
   }



   public int getRowsChecked()
   {
      return (rowsChecked);
   }



   public int getValidCount()
   {
      return (validCount);
   }



   public int getInvalidCount()
   {
      return (invalidCount);
   }



   public List<RowError> getErrors()
   {
      return (errors);
   }

}
