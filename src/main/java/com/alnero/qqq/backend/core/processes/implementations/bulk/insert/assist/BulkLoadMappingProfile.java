package com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** how an upload's columns map to a table's fields (column header -> field
 ** name), with the columns that matched no field and the required fields no
 ** column maps. Jackson fills the map and lists through their getters.
 *******************************************************************************/
public class BulkLoadMappingProfile
{
   private Map<String, String> fieldByColumn          = new LinkedHashMap<>();
   private List<String>        unmatchedColumns       = new ArrayList<>();
   private List<String>        unmappedRequiredFields = new ArrayList<>();



   public Map<String, String> getFieldByColumn()
   {
      return (fieldByColumn);
   }



   public BulkLoadMappingProfile withFieldByColumn(String column, String fieldName)
   {
      fieldByColumn.put(column, fieldName);
      return (this);
   }



   public List<String> getUnmatchedColumns()
   {
      return (unmatchedColumns);
   }



   public List<String> getUnmappedRequiredFields()
   {
      return (unmappedRequiredFields);
   }

}
