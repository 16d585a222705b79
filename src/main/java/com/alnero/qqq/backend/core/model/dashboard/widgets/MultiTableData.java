/*
 * Adds no fields to the base; getType reports "multiTable" from WidgetType.MULTI_TABLE.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of several tables.
 */
public class MultiTableData extends QWidgetData
{
   @Override
   public String getType()
   {
      return (WidgetType.MULTI_TABLE.getType());
   }
}
