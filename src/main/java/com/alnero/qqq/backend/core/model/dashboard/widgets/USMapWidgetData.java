package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a US map.
 */
public class USMapWidgetData extends QWidgetData
{
   @Override
   public String getType()
   {
      return (WidgetType.USA_MAP.getType());
   }
}
