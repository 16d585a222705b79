/*
 * Adds no fields to the base; getType reports "filterAndColumnsSetup" from
 * WidgetType.FILTER_AND_COLUMNS_SETUP.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a filter-and-columns editor.
 */
public class FilterAndColumnsSetupData extends QWidgetData
{
   @Override
   public String getType()
   {
      return (WidgetType.FILTER_AND_COLUMNS_SETUP.getType());
   }
}
