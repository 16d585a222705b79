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



   public AlertData withHtml(String html)
   {
      this.html = html;
      return (this);
   }



   public String getAlertType()
   {
      return (alertType);
   }



   public AlertData withAlertType(String alertType)
   {
      this.alertType = alertType;
      return (this);
   }
}
