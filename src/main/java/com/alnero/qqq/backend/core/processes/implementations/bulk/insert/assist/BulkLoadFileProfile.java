/*
 * Carries what BulkLoadAssist.profile found in one upload. That method fills the package-private
 * fields directly, and callers read them through the getters.
 */
package com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist;

import com.alnero.qqq.backend.core.model.metadata.fields.QFieldType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** profile of an upload: headers, row count, sample rows, guessed column types.
 *******************************************************************************/
public class BulkLoadFileProfile
{
   List<String>            headers;
   /**
    * Counts data rows only; the header row is not included.
    */
   int                     rowCount;
   List<List<String>>      sampleRows;
   /**
    * The LinkedHashMap keeps header order, and duplicate header names share one entry.
    */
   Map<String, QFieldType> typeByColumn = new LinkedHashMap<>();
   /**
    * Holds the route profile was given, or insert when that was null.
    */
   String                  route;



   public List<String> getHeaders()
   {
      return (headers);
   }



   public int getRowCount()
   {
      return (rowCount);
   }



   public List<List<String>> getSampleRows()
   {
      return (sampleRows);
   }



   public Map<String, QFieldType> getTypeByColumn()
   {
      return (typeByColumn);
   }



   public String getRoute()
   {
      return (route);
   }

}
