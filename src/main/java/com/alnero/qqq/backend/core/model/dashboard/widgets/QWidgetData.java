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



   public void setLabel(String label)
   {
      this.label = label;
   }



   public QWidgetData withLabel(String label)
   {
      this.label = label;
      return (this);
   }



   public String getSublabel()
   {
      return (sublabel);
   }



   public void setSublabel(String sublabel)
   {
      this.sublabel = sublabel;
   }



   public QWidgetData withSublabel(String sublabel)
   {
      this.sublabel = sublabel;
      return (this);
   }



   public String getFooterHTML()
   {
      return (footerHTML);
   }



   public void setFooterHTML(String footerHTML)
   {
      this.footerHTML = footerHTML;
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



   public void setHasPermission(Boolean hasPermission)
   {
      this.hasPermission = hasPermission;
   }



   public QWidgetData withHasPermission(Boolean hasPermission)
   {
      this.hasPermission = hasPermission;
      return (this);
   }
}
