package com.alnero.qqq.backend.core.model.actions.tables.search;

import java.util.List;

/*******************************************************************************
 ** input to a record search: the term, the tables (null: all readable
 ** ones) and at most how many results per table.
 *******************************************************************************/
public class RecordSearchInput
{
   private String       searchTerm;
   private List<String> tableNames;
   private Integer      limitPerTable;



   public String getSearchTerm()
   {
      return (searchTerm);
   }



   public void setSearchTerm(String searchTerm)
   {
      this.searchTerm = searchTerm;
   }



   public RecordSearchInput withSearchTerm(String searchTerm)
   {
      this.searchTerm = searchTerm;
      return (this);
   }



   public List<String> getTableNames()
   {
      return (tableNames);
   }



   public void setTableNames(List<String> tableNames)
   {
      this.tableNames = tableNames;
   }



   public RecordSearchInput withTableNames(List<String> tableNames)
   {
      this.tableNames = tableNames;
      return (this);
   }



   public Integer getLimitPerTable()
   {
      return (limitPerTable);
   }



   public void setLimitPerTable(Integer limitPerTable)
   {
      this.limitPerTable = limitPerTable;
   }



   public RecordSearchInput withLimitPerTable(Integer limitPerTable)
   {
      this.limitPerTable = limitPerTable;
      return (this);
   }
}
