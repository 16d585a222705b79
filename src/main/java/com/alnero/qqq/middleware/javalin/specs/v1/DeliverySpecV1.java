/*
 * One GET spec class serves the delivery operations. The operation passed to the constructor
 * decides what the executor is asked to do and which parameters are documented. buildInput reads
 * the same name, chosen and logId values for every operation.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.middleware.javalin.executors.DeliveryExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.DeliveryMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.DeliveryMiddlewareInput.Operation;
import com.alnero.qqq.middleware.javalin.executors.io.DeliveryOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.DeliveryResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Type;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/*******************************************************************************
 ** a delivery route, one instance per operation (LIST, TARGETS, READ).
 *******************************************************************************/
public class DeliverySpecV1 extends AbstractEndpointSpec<DeliveryMiddlewareInput, DeliveryOutputInterface, DeliveryExecutor>
{
   private final Operation operation;



   public DeliverySpecV1(Operation operation, String path, String operationId, String summary)
   {
      super(HttpMethod.GET, path, operationId, summary, DeliveryExecutor::new, DeliveryResponseV1::new);
      this.operation = operation;
   }



   @Override
   public DeliveryMiddlewareInput buildInput(UiApiRequest request) throws QNotFoundException
   {
      String logId = request.getPathParam("logId");
      try
      {
         // chosen is split on '/' with empty pieces dropped, so reports//monthly/ gives [reports,
         // monthly] and a missing chosen gives an empty list. name and logId stay null when the
         // route has no such path parameter.
         return (new DeliveryMiddlewareInput(operation, request.getPathParam("name"), Arrays.stream(Objects.toString(request.getQueryParam("chosen"), "").split("/")).filter(s -> !s.isEmpty()).toList(),
            logId == null ? null : Integer.valueOf(logId)));
      }
      catch(NumberFormatException e)
      {
         // A logId that isn't an integer is reported as not found, which UiApiInvoker turns into a
         // 404.
         throw (new QNotFoundException("Delivery output not found"));
      }
   }



   @Override
   public List<Parameter> getParameters()
   {
      return (switch(operation)
      {
         // LIST and READ document the base class's parameters, while TARGETS documents its own
         // name and chosen parameters.
         case LIST, READ -> super.getParameters();
         case TARGETS -> List.of(parameter("name", "path", true, "Destination name", Type.STRING),
            parameter("chosen", "query", false, "Folder names chosen so far, joined by '/' (e.g. reports/monthly); empty for the top", Type.STRING));
      });
   }

}
