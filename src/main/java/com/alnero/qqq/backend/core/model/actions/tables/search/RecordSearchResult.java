/*
 * Holds one search hit as four strings, the table's name and label and the record's id and label,
 * each set by a chained with... method that returns the same object.
 */
package com.alnero.qqq.backend.core.model.actions.tables.search;

/*******************************************************************************
 ** one record found by a search.
 *******************************************************************************/
public class RecordSearchResult
{
   /**
    * All four fields stay null until set.
    */
   private String tableName;
   private String tableLabel;
   /**
    * A String, so a numeric primary key is carried as text, for example 42 as "42".
    */
   private String recordId;
   private String recordLabel;



   public String getTableName()
   {
      return (tableName);
   }



   public RecordSearchResult withTableName(String tableName)
   {
      this.tableName = tableName;
      return (this);
   }



   public String getTableLabel()
   {
      return (tableLabel);
   }



   public RecordSearchResult withTableLabel(String tableLabel)
   {
      this.tableLabel = tableLabel;
      return (this);
   }



   public String getRecordId()
   {
      return (recordId);
   }



   public RecordSearchResult withRecordId(String recordId)
   {
      this.recordId = recordId;
      return (this);
   }



   public String getRecordLabel()
   {
      return (recordLabel);
   }



   public RecordSearchResult withRecordLabel(String recordLabel)
   {
      this.recordLabel = recordLabel;
      return (this);
   }
}
