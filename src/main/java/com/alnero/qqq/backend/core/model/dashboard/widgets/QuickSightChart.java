/*
 * Holds an embedded QuickSight chart's url as a plain string; getType reports "quickSightChart".
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of an embedded QuickSight chart.
 */
public class QuickSightChart extends QWidgetData
{
   private String url;



   @Override
   public String getType()
   {
      return (WidgetType.QUICK_SIGHT_CHART.getType());
   }



   public String getUrl()
   {
      return (url);
   }
}
