package com.alnero.qqq.backend.core.delivery;

import com.alnero.qqq.backend.core.exceptions.QException;

import java.util.List;

/*******************************************************************************
 ** a type of delivery destination: how its targets are picked, and how a
 ** request is delivered to a chosen target (answering the target's name).
 *******************************************************************************/
public interface DeliveryDestinationInterface
{
   DeliveryTargetStep describeTargets(DeliveryDestinationContext context, List<String> chosen) throws QException;

   String deliver(DeliveryDestinationContext context, List<String> chosen, DeliveryRequest request) throws QException;
}
