/*
 * Holds an upload's column-to-field mapping. suggestMapping fills the collections through the
 * getters, which return the live collections, and toRecord later reads the mapping.
 */
package com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** an upload's column -> field mapping, the unmatched columns and the unmapped
 ** required fields.
 *******************************************************************************/
public class BulkLoadMappingProfile
{
   /**
    * Maps header names to field names. The LinkedHashMap keeps the order columns were mapped in,
    * which is the order toRecord checks cells and reports errors.
    */
   private Map<String, String> fieldByColumn          = new LinkedHashMap<>();
   private List<String>        unmatchedColumns       = new ArrayList<>();
   /**
    * toRecord works out the unmapped fields itself on each call, so editing this list does not
    * change validation.
    */
   private List<String>        unmappedRequiredFields = new ArrayList<>();



   public Map<String, String> getFieldByColumn()
   {
      return (fieldByColumn);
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
