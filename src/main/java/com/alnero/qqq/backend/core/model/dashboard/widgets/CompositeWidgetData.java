/*
 * Holds a composite widget's blocks as a list of plain Objects; getType reports "composite" from
 * WidgetType.COMPOSITE.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

import java.util.List;

/**
 * Data of a composite of blocks.
 */
public class CompositeWidgetData extends QWidgetData
{
   private List<Object> blocks;



   @Override
   public String getType()
   {
      return (WidgetType.COMPOSITE.getType());
   }



   public List<Object> getBlocks()
   {
      return (blocks);
   }
}
