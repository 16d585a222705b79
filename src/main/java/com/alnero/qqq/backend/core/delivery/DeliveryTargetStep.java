package com.alnero.qqq.backend.core.delivery;

import java.util.List;

/*******************************************************************************
 ** a target picker's step: the options below the chosen path, and whether the
 ** chosen path is a complete target.
 *******************************************************************************/
public class DeliveryTargetStep
{
   private final List<String> options;
   private final boolean      complete;



   DeliveryTargetStep(List<String> options, boolean complete)
   {
      this.options = options;
      this.complete = complete;
   }



   public List<String> getOptions()
   {
      return (options);
   }



   public boolean getComplete()
   {
      return (complete);
   }

}
