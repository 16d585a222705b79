/*
 * Each subclass reports its WidgetType string through getType, and all share a label, a sublabel,
 * footer HTML and a permission flag that, being a Boolean, may be null as well as true or false.
 * withFooterHTML returns the base type, so chain it last when a subclass type is still needed.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

/*******************************************************************************
 ** base of the data a widget renderer returns; getType is the widget type.
 *******************************************************************************/
public abstract class QWidgetData
{
   private String  label;
   private String  sublabel;
   private String  footerHTML;
   private Boolean hasPermission;



   public abstract String getType();



   public String getLabel()
   {
      return (label);
   }



   public String getSublabel()
   {
      return (sublabel);
   }



   public String getFooterHTML()
   {
      return (footerHTML);
   }



   public QWidgetData withFooterHTML(String footerHTML)
   {
      this.footerHTML = footerHTML;
      return (this);
   }



   public Boolean getHasPermission()
   {
      return (hasPermission);
   }
}
