package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a cron-schedule editor.
 */
public class CronUIWidgetData extends QWidgetData
{
   @Override
   public String getType()
   {
      return (WidgetType.CRON_UI.getType());
   }
}
