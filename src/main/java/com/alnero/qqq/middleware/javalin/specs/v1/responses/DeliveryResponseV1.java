/*
 * Carries the body of the delivery routes: destinations, a target step, text output and
 * attachments. The executor sets each one independently through the output interface. The
 * class-level NON_NULL rule makes Jackson omit any field that is still null, so a route that fills
 * only the step answers with that key alone.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.backend.core.delivery.DeliveryRequest;
import com.alnero.qqq.backend.core.delivery.DeliveryTargetStep;
import com.alnero.qqq.backend.core.delivery.QDeliveryDestinationMetaData;
import com.alnero.qqq.middleware.javalin.executors.io.DeliveryOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/*******************************************************************************
 ** body of the delivery routes (absent parts left out).
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryResponseV1 implements DeliveryOutputInterface, ToSchema
{
   private List<QDeliveryDestinationMetaData> destinations;
   private DeliveryTargetStep                 step;
   private String                             textOutput;
   /**
    * Attachment objects of a DeliveryRequest, stored as given.
    */
   private List<DeliveryRequest.Attachment>   attachments;



   public List<QDeliveryDestinationMetaData> getDestinations()
   {
      return (destinations);
   }



   /**
    * Stored by reference. Under NON_NULL, a null list drops the key from the body, while an empty
    * list is still written.
    */
   public void setDestinations(List<QDeliveryDestinationMetaData> destinations)
   {
      this.destinations = destinations;
   }



   public DeliveryTargetStep getStep()
   {
      return (step);
   }



   public void setStep(DeliveryTargetStep step)
   {
      this.step = step;
   }



   public String getTextOutput()
   {
      return (textOutput);
   }



   public void setTextOutput(String textOutput)
   {
      this.textOutput = textOutput;
   }



   public List<DeliveryRequest.Attachment> getAttachments()
   {
      return (attachments);
   }



   public void setAttachments(List<DeliveryRequest.Attachment> attachments)
   {
      this.attachments = attachments;
   }

}
