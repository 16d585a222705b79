package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a process embedded in a widget.
 */
public class ProcessWidgetData extends QWidgetData
{
   private Object processMetaData;



   @Override
   public String getType()
   {
      return (WidgetType.PROCESS.getType());
   }



   public Object getProcessMetaData()
   {
      return (processMetaData);
   }
}
