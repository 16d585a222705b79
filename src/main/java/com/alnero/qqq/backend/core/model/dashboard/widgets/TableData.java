/*
 * Holds a table widget's columns and rows, each a list of maps from string keys to values; getType
 * reports "table". Both getters return the stored lists themselves, not copies.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

import java.util.List;
import java.util.Map;

/**
 * Data of a table of rows.
 */
public class TableData extends QWidgetData
{
   private List<Map<String, Object>> columns;
   private List<Map<String, Object>> rows;



   @Override
   public String getType()
   {
      return (WidgetType.TABLE.getType());
   }



   public List<Map<String, Object>> getColumns()
   {
      return (columns);
   }



   public List<Map<String, Object>> getRows()
   {
      return (rows);
   }
}
