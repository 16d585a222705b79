/*
 * Names each kind of widget together with the string a widget data class reports through getType;
 * for example AlertData returns "alert" from ALERT. Several constants have no class of their own:
 * ChartData.withType chooses among CHART and the bar chart kinds, while LineChartData sets
 * LINE_CHART in its constructor.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

/*******************************************************************************
 ** types of widgets, each with its wire string (lowerCamelCase of the name).
 *******************************************************************************/
public enum WidgetType
{
   ALERT("alert"),
   CHART("chart"),
   BAR_CHART("barChart"),
   HORIZONTAL_BAR_CHART("horizontalBarChart"),
   STACKED_BAR_CHART("stackedBarChart"),
   LINE_CHART("lineChart"),
   SMALL_LINE_CHART("smallLineChart"),
   PIE_CHART("pieChart"),
   CHILD_RECORD_LIST("childRecordList"),
   COMPOSITE("composite"),
   CRON_UI("cronUi"),
   DIVIDER("divider"),
   DYNAMIC_FORM("dynamicForm"),
   FIELD_VALUE_LIST("fieldValueList"),
   FILTER_AND_COLUMNS_SETUP("filterAndColumnsSetup"),
   LOCATION("location"),
   MULTI_STATISTICS("multiStatistics"),
   MULTI_TABLE("multiTable"),
   PARENT_WIDGET("parentWidget"),
   PROCESS("process"),
   QUICK_SIGHT_CHART("quickSightChart"),
   HTML("html"),
   ROW_BUILDER("rowBuilder"),
   STATISTICS("statistics"),
   STEPPER("stepper"),
   TABLE("table"),
   USA_MAP("usaMap");

   /**
    * Set once per constant by the constructor and never changed afterwards.
    */
   private final String type;



   WidgetType(String type)
   {
      this.type = type;
   }



   public String getType()
   {
      return (type);
   }
}
