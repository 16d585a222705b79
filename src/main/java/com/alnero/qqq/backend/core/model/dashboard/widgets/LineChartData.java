package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a line chart (or a small line chart).
 */
public class LineChartData extends ChartData
{
   public LineChartData()
   {
      withType(WidgetType.LINE_CHART);
   }
}
