/*
 * Adds no fields to the base; getType reports "divider" from WidgetType.DIVIDER.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a divider.
 */
public class DividerWidgetData extends QWidgetData
{
   @Override
   public String getType()
   {
      return (WidgetType.DIVIDER.getType());
   }
}
