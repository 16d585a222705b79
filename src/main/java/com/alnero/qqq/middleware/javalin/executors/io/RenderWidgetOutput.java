/*
 * Mutable holder for one QWidgetData, which stays null until setWidgetData is called; it is the
 * result type produced for a widget render.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.model.dashboard.widgets.QWidgetData;

/*******************************************************************************
 ** output of RenderWidgetExecutor: the widget's data.
 *******************************************************************************/
public class RenderWidgetOutput implements AbstractMiddlewareOutputInterface
{
   private QWidgetData widgetData;



   public QWidgetData getWidgetData()
   {
      return (widgetData);
   }



   public void setWidgetData(QWidgetData widgetData)
   {
      this.widgetData = widgetData;
   }
}
