package com.alnero.qqq.backend.core.model.dashboard.widgets;

import java.util.List;

/**
 * Data of a chart or bar chart (withType picks which): labels and datasets.
 * Line and pie charts extend it.
 */
public class ChartData extends QWidgetData
{
   private String type = WidgetType.CHART.getType();
   private Data   chartData;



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



   public Data getChartData()
   {
      return (chartData);
   }



   public ChartData withChartData(Data chartData)
   {
      this.chartData = chartData;
      return (this);
   }



   /**
    * Labels per data point, and the series.
    */
   public static class Data
   {
      private List<String>  labels;
      private List<Dataset> datasets;



      public List<String> getLabels()
      {
         return (labels);
      }



      public Data withLabels(List<String> labels)
      {
         this.labels = labels;
         return (this);
      }



      public List<Dataset> getDatasets()
      {
         return (datasets);
      }



      public Data withDatasets(List<Dataset> datasets)
      {
         this.datasets = datasets;
         return (this);
      }
   }



   /**
    * One series: its label, a value per data point, and its color.
    */
   public static class Dataset
   {
      private String       label;
      private List<Number> data;
      private String       color;



      public String getLabel()
      {
         return (label);
      }



      public Dataset withLabel(String label)
      {
         this.label = label;
         return (this);
      }



      public List<Number> getData()
      {
         return (data);
      }



      public Dataset withData(List<Number> data)
      {
         this.data = data;
         return (this);
      }



      public String getColor()
      {
         return (color);
      }



      public Dataset withColor(String color)
      {
         this.color = color;
         return (this);
      }
   }
}
