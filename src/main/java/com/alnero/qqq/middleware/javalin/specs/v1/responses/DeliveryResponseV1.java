package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.backend.core.delivery.DeliveryRequest;
import com.alnero.qqq.backend.core.delivery.DeliveryTargetStep;
import com.alnero.qqq.backend.core.delivery.QDeliveryDestinationMetaData;
import com.alnero.qqq.middleware.javalin.executors.io.DeliveryOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/*******************************************************************************
 ** body of the delivery routes: destinations (list), step (targets), or
 ** textOutput and attachments (a delivered output); absent parts left out.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryResponseV1 implements DeliveryOutputInterface, ToSchema
{
   private List<QDeliveryDestinationMetaData> destinations;
   private DeliveryTargetStep                 step;
   private String                             textOutput;
   private List<DeliveryRequest.Attachment>   attachments;



   public List<QDeliveryDestinationMetaData> getDestinations()
   {
      return (destinations);
   }



   @Override
   public void setDestinations(List<QDeliveryDestinationMetaData> destinations)
   {
      this.destinations = destinations;
   }



   public DeliveryTargetStep getStep()
   {
      return (step);
   }



   @Override
   public void setStep(DeliveryTargetStep step)
   {
      this.step = step;
   }



   public String getTextOutput()
   {
      return (textOutput);
   }



   @Override
   public void setTextOutput(String textOutput)
   {
      this.textOutput = textOutput;
   }



   public List<DeliveryRequest.Attachment> getAttachments()
   {
      return (attachments);
   }



   @Override
   public void setAttachments(List<DeliveryRequest.Attachment> attachments)
   {
      this.attachments = attachments;
   }

}
