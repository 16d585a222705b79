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
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.Arrays;
import java.util.List;

/*******************************************************************************
 ** the delivery routes, one instance per operation: GET
 ** /delivery/destinations (LIST), /delivery/destinations/{name}/targets
 ** (TARGETS), /delivery/outputs/{logId} (READ).
 *******************************************************************************/
public class DeliverySpecV1 extends AbstractEndpointSpec<DeliveryMiddlewareInput, DeliveryOutputInterface, DeliveryExecutor>
{
   private static final String[][] ROUTES = {
      {"/delivery/destinations", "listDeliveryDestinations", "Delivery destinations the session may use"},
      {"/delivery/destinations/{name}/targets", "getDeliveryTargets", "Next step of a destination's target picker"},
      {"/delivery/outputs/{logId}", "getDeliveredOutput", "A delivered output (its owner's, or any for output_delivery.admin)"}};

   private final Operation operation;



   public DeliverySpecV1(Operation operation)
   {
      this.operation = operation;
   }



   @Override
   public HttpMethod getMethod()
   {
      return (HttpMethod.GET);
   }



   @Override
   public String getPath()
   {
      return (ROUTES[operation.ordinal()][0]);
   }



   @Override
   public String getOperationId()
   {
      return (ROUTES[operation.ordinal()][1]);
   }



   @Override
   public String getSummary()
   {
      return (ROUTES[operation.ordinal()][2]);
   }



   @Override
   public DeliveryMiddlewareInput buildInput(UiApiRequest request) throws QNotFoundException
   {
      DeliveryMiddlewareInput input = new DeliveryMiddlewareInput().withOperation(operation).withName(request.getPathParam("name"));
      String chosen = request.getQueryParam("chosen");
      if(chosen != null)
      {
         input.withChosen(Arrays.stream(chosen.split("/")).filter(s -> !s.isEmpty()).toList());
      }
      if(operation == Operation.READ)
      {
         try
         {
            input.withLogId(Integer.valueOf(request.getPathParam("logId")));
         }
         catch(NumberFormatException e)
         {
            throw (new QNotFoundException("Delivery output not found"));
         }
      }
      return (input);
   }



   @Override
   public DeliveryExecutor newExecutor()
   {
      return (new DeliveryExecutor());
   }



   @Override
   public DeliveryOutputInterface newOutput()
   {
      return (new DeliveryResponseV1());
   }



   @Override
   public List<Parameter> getParameters()
   {
      Schema string = new Schema().withType(Type.STRING);
      return (switch(operation)
      {
         case LIST -> List.of();
         case TARGETS -> List.of(new Parameter().withName("name").withIn("path").withRequired(true).withDescription("Destination name").withSchema(string),
            new Parameter().withName("chosen").withIn("query").withRequired(false).withDescription("Folder names chosen so far, separated by '/', e.g. reports/monthly; empty for the top").withSchema(string));
         case READ -> List.of(new Parameter().withName("logId").withIn("path").withRequired(true).withDescription("Delivery log id").withSchema(new Schema().withType(Type.INTEGER)));
      });
   }



   @Override
   public Schema getResponseSchema()
   {
      return (new DeliveryResponseV1().toSchema());
   }

}
