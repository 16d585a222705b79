package com.alnero.qqq.backend.core.model.actions.tables.search;

import java.util.List;

/*******************************************************************************
 ** input to a record search (read from JSON): the term, the tables (null: all
 ** readable ones) and at most how many results per table.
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



   public List<String> getTableNames()
   {
      return (tableNames);
   }



   public Integer getLimitPerTable()
   {
      return (limitPerTable);
   }
}
