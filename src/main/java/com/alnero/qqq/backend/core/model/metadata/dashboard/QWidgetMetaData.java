/*
 * Describes one widget by name, label and help content, and holds the WidgetRenderer whose render
 * call produces the widget's data. QInstance.withWidget files the widget under getName at the
 * moment it is added, so the name must be set first.
 */
package com.alnero.qqq.backend.core.model.metadata.dashboard;

/*******************************************************************************
 ** meta-data of a dashboard widget: its name, label, help and renderer.
 *******************************************************************************/
public class QWidgetMetaData
{
   private String         name;
   private String         label;
   private String         helpContent;
   /**
    * Null until withRenderer is called; calling render through getRenderer before then throws a
    * NullPointerException.
    */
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
