/*
 * Holds a string of HTML for a widget; getType reports "html", from WidgetType.HTML.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of raw HTML content.
 */
public class RawHTML extends QWidgetData
{
   private String html;



   @Override
   public String getType()
   {
      return (WidgetType.HTML.getType());
   }



   public String getHtml()
   {
      return (html);
   }
}
