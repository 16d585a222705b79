package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of an alert: HTML content and an alert type.
 */
public class AlertData extends QWidgetData
{
   private String html;
   private String alertType;



   @Override
   public String getType()
   {
      return (WidgetType.ALERT.getType());
   }



   public String getHtml()
   {
      return (html);
   }



   public String getAlertType()
   {
      return (alertType);
   }
}
