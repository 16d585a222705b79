/*
 * Holds the outcome of checking uploaded rows: the mode they were checked under, how many rows
 * were looked at, how many failed, and the errors found per row. The fields are package-private,
 * so code in the same package fills them in; the getters only read them.
 */
package com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** outcome of validating an upload: counts, and errors by row and column.
 *******************************************************************************/
public class BulkLoadValidationResult
{
   /*******************************************************************************
    ** a problem of a row's column (null: an unmapped field); row 1 = first data row.
    *******************************************************************************/
   public record RowError(int row, String column, String message)
   {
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



   /**
    * Derived rather than stored: rowsChecked minus invalidCount, so 10 rows checked with 3 invalid
    * gives 7.
    */
   public int getValidCount()
   {
      return (rowsChecked - invalidCount);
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
