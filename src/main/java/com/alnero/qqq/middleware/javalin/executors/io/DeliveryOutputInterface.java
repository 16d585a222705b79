/*
 * Output contract whose setters let a delivery call return destination metadata, a target step,
 * plain text and attachments. This contract does not require any one of them to be set.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.delivery.DeliveryRequest;
import com.alnero.qqq.backend.core.delivery.DeliveryTargetStep;
import com.alnero.qqq.backend.core.delivery.QDeliveryDestinationMetaData;

import java.util.List;

/*******************************************************************************
 ** output of DeliveryExecutor.
 *******************************************************************************/
public interface DeliveryOutputInterface extends AbstractMiddlewareOutputInterface
{
   void setDestinations(List<QDeliveryDestinationMetaData> destinations);

   void setStep(DeliveryTargetStep step);

   void setTextOutput(String textOutput);

   /**
    * Uses the nested Attachment type of DeliveryRequest, so the output shares the request's
    * attachment model.
    */
   void setAttachments(List<DeliveryRequest.Attachment> attachments);
}
