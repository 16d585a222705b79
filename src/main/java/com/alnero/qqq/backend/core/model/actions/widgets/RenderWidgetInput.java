/*
 * Carries what a WidgetRenderer needs to compute one widget's data: the widget's meta-data and a
 * map of string query parameters. Both with-methods store the reference given and return this, so
 * a caller can build the input in one chained expression before calling render.
 */
package com.alnero.qqq.backend.core.model.actions.widgets;

import com.alnero.qqq.backend.core.model.metadata.dashboard.QWidgetMetaData;

import java.util.Map;

/*******************************************************************************
 ** input to a widget renderer: the widget and its query params.
 *******************************************************************************/
public class RenderWidgetInput
{
   private QWidgetMetaData     widgetMetaData;
   private Map<String, String> queryParams;



   public QWidgetMetaData getWidgetMetaData()
   {
      return (widgetMetaData);
   }



   public RenderWidgetInput withWidgetMetaData(QWidgetMetaData widgetMetaData)
   {
      this.widgetMetaData = widgetMetaData;
      return (this);
   }



   public Map<String, String> getQueryParams()
   {
      return (queryParams);
   }



   public RenderWidgetInput withQueryParams(Map<String, String> queryParams)
   {
      this.queryParams = queryParams;
      return (this);
   }
}
