/*
 * Carries one destination's meta-data into a destination implementation; DeliveryDestinations
 * builds one per delivery, and FolderDeliveryDestination reads its settings from it.
 */
package com.alnero.qqq.backend.core.delivery;

/*******************************************************************************
 ** what a destination implementation is called with: its meta-data.
 *******************************************************************************/
public class DeliveryDestinationContext
{
   private QDeliveryDestinationMetaData destination;



   public QDeliveryDestinationMetaData getDestination()
   {
      return (destination);
   }



   /**
    * Returns this so the context can be built and filled in one expression.
    */
   public DeliveryDestinationContext withDestination(QDeliveryDestinationMetaData destination)
   {
      this.destination = destination;
      return (this);
   }

}
