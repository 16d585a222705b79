package com.alnero.qqq.backend.core.model.dashboard.widgets;

import java.util.List;

/**
 * Data of a widget holding child widgets, by name.
 */
public class ParentWidgetData extends QWidgetData
{
   private List<String> childWidgetNameList;



   @Override
   public String getType()
   {
      return (WidgetType.PARENT_WIDGET.getType());
   }



   public List<String> getChildWidgetNameList()
   {
      return (childWidgetNameList);
   }
}
