package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a row builder.
 */
public class RowBuilderData extends QWidgetData
{
   @Override
   public String getType()
   {
      return (WidgetType.ROW_BUILDER.getType());
   }
}
