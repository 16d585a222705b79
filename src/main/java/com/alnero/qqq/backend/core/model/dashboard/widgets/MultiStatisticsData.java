/*
 * Holds groups of statistics as a list of plain Objects; getType reports "multiStatistics", the
 * string of WidgetType.MULTI_STATISTICS.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

import java.util.List;

/**
 * Data of groups of statistics.
 */
public class MultiStatisticsData extends QWidgetData
{
   private List<Object> statisticsGroupData;



   @Override
   public String getType()
   {
      return (WidgetType.MULTI_STATISTICS.getType());
   }



   public List<Object> getStatisticsGroupData()
   {
      return (statisticsGroupData);
   }
}
