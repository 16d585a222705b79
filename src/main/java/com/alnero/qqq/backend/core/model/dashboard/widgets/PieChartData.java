package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a pie chart.
 */
public class PieChartData extends ChartData
{
   public PieChartData()
   {
      withType(WidgetType.PIE_CHART);
   }
}
