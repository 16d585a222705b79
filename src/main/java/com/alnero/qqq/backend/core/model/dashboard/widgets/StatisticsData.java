/*
 * Holds one count as a Number, so integers and decimals both fit; withCount returns this for
 * chaining, and getType reports "statistics".
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a single statistic.
 */
public class StatisticsData extends QWidgetData
{
   private Number count;



   @Override
   public String getType()
   {
      return (WidgetType.STATISTICS.getType());
   }



   public Number getCount()
   {
      return (count);
   }



   public StatisticsData withCount(Number count)
   {
      this.count = count;
      return (this);
   }
}
