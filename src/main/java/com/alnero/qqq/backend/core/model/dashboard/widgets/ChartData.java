package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a chart or bar chart (withType picks which): labels and datasets.
 * Line and pie charts extend it.
 */
public class ChartData extends QWidgetData
{
   private String type = WidgetType.CHART.getType();
   private Object chartData;



   @Override
   public String getType()
   {
      return (type);
   }



   public ChartData withType(WidgetType type)
   {
      this.type = type.getType();
      return (this);
   }



   public Object getChartData()
   {
      return (chartData);
   }
}
