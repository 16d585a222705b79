package com.alnero.qqq.backend.core.model.metadata.dashboard;

import com.alnero.qqq.backend.core.model.dashboard.widgets.WidgetType;

/*******************************************************************************
 ** meta-data of a dashboard widget: its name, label, help, type and renderer.
 *******************************************************************************/
public class QWidgetMetaData
{
   private String         name;
   private String         label;
   private String         helpContent;
   private WidgetType     type;
   private WidgetRenderer renderer;



   public String getName()
   {
      return (name);
   }



   public QWidgetMetaData withName(String name)
   {
      this.name = name;
      return (this);
   }



   public String getLabel()
   {
      return (label);
   }



   public QWidgetMetaData withLabel(String label)
   {
      this.label = label;
      return (this);
   }



   public String getHelpContent()
   {
      return (helpContent);
   }



   public QWidgetMetaData withHelpContent(String helpContent)
   {
      this.helpContent = helpContent;
      return (this);
   }



   public WidgetType getType()
   {
      return (type);
   }



   public QWidgetMetaData withType(WidgetType type)
   {
      this.type = type;
      return (this);
   }



   public WidgetRenderer getRenderer()
   {
      return (renderer);
   }



   public QWidgetMetaData withRenderer(WidgetRenderer renderer)
   {
      this.renderer = renderer;
      return (this);
   }

}
