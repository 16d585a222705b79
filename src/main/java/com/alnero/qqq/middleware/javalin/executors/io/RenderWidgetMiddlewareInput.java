/*
 * Immutable pair of a widget name and its query parameters, both fixed by the constructor. The
 * parameter map is held by reference, not copied.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

import java.util.Map;

/*******************************************************************************
 ** input of RenderWidgetExecutor: the widget's name and query params.
 *******************************************************************************/
public class RenderWidgetMiddlewareInput extends AbstractMiddlewareInput
{
   private final String              widgetName;
   /**
    * Maps each parameter name to one String, so a parameter given several times can carry only one
    * value here.
    */
   private final Map<String, String> queryParams;



   public RenderWidgetMiddlewareInput(String widgetName, Map<String, String> queryParams)
   {
      this.widgetName = widgetName;
      this.queryParams = queryParams;
   }



   public String getWidgetName()
   {
      return (widgetName);
   }



   public Map<String, String> getQueryParams()
   {
      return (queryParams);
   }
}
