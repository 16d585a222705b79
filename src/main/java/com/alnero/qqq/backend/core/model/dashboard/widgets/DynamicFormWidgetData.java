package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a dynamic form.
 */
public class DynamicFormWidgetData extends QWidgetData
{
   @Override
   public String getType()
   {
      return (WidgetType.DYNAMIC_FORM.getType());
   }
}
