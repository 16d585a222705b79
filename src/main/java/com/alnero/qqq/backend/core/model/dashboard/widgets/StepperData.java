/*
 * Adds no fields to the base; getType reports "stepper" from WidgetType.STEPPER.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a stepper.
 */
public class StepperData extends QWidgetData
{
   @Override
   public String getType()
   {
      return (WidgetType.STEPPER.getType());
   }
}
