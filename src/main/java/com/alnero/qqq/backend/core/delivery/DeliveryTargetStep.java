package com.alnero.qqq.backend.core.delivery;

import java.util.List;

/*******************************************************************************
 ** the next step of a target picker: the path chosen so far, the options
 ** below it, and whether the chosen path is a complete target.
 *******************************************************************************/
public class DeliveryTargetStep
{
   private final List<String> chosen;
   private final List<String> options;
   private final boolean      complete;



   public DeliveryTargetStep(List<String> chosen, List<String> options, boolean complete)
   {
      this.chosen = chosen;
      this.options = options;
      this.complete = complete;
   }



   public List<String> getChosen()
   {
      return (chosen);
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
