/*
 * Adds no fields to the base; getType reports "location" from WidgetType.LOCATION.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a location.
 */
public class LocationData extends QWidgetData
{
   @Override
   public String getType()
   {
      return (WidgetType.LOCATION.getType());
   }
}
