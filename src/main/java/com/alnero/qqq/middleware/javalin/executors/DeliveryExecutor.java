/*
 * Handles three delivery operations chosen by the input's operation. LIST returns the visible
 * destinations. TARGETS looks a destination up by name and has its implementation describe targets
 * for the input's chosen value. Any other operation reads back one delivered output by log id from
 * the delivery_log table, after checking that the session user owns the entry or holds
 * output_delivery.admin, and then parses the stored request JSON into text and attachments.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.actions.tables.QueryAction;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.delivery.DeliveryDestinationContext;
import com.alnero.qqq.backend.core.delivery.DeliveryDestinations;
import com.alnero.qqq.backend.core.delivery.DeliveryRequest;
import com.alnero.qqq.backend.core.delivery.QDeliveryDestinationMetaData;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.model.actions.tables.query.QCriteriaOperator;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterCriteria;
import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.middleware.javalin.executors.io.DeliveryMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.DeliveryOutputInterface;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/*******************************************************************************
 ** Executor for the output/delivery routes: lists the visible destinations,
 ** describes a destination's targets, or reads back a delivered output.
 **
 *******************************************************************************/
public class DeliveryExecutor extends AbstractMiddlewareExecutor<DeliveryMiddlewareInput, DeliveryOutputInterface>
{

   @Override
   public void execute(DeliveryMiddlewareInput input, DeliveryOutputInterface output) throws QException
   {
      // Operations are compared with ==, so any value other than LIST or TARGETS, including null,
      // falls through to reading an output.
      if(input.getOperation() == DeliveryMiddlewareInput.Operation.LIST)
      {
         output.setDestinations(DeliveryDestinations.visible());
      }
      else if(input.getOperation() == DeliveryMiddlewareInput.Operation.TARGETS)
      {
         QDeliveryDestinationMetaData destination = DeliveryDestinations.find(input.getName());
         // An unknown destination name is reported as not found before any implementation is
         // looked up.
         if(destination == null)
         {
            throw new QNotFoundException("Delivery destination not found");
         }
         // The implementation gets a fresh context holding only the destination, plus the input's
         // chosen value; its result becomes the output's step.
         output.setStep(DeliveryDestinations.implementation(destination).describeTargets(new DeliveryDestinationContext().withDestination(destination), input.getChosen()));
      }
      else
      {
         readOutput(input, output);
      }
   }



   /***************************************************************************
    ** read a delivery log entry back; only its owner or a delivery admin may
    ** see it, everyone else gets not-found.
    ***************************************************************************/
   private void readOutput(DeliveryMiddlewareInput input, DeliveryOutputInterface output) throws QException
   {
      // If the instance defines no delivery_log table there is nothing to read, so the request
      // ends as not found instead of failing inside the query.
      if(QContext.getQInstance().getTable("delivery_log") == null)
      {
         throw new QNotFoundException("Delivery output not found");
      }

      // Looks the entry up by id with a single EQUALS criterion; only the first returned record is
      // used.
      List<QRecord> records = new QueryAction().execute(new QueryInput("delivery_log")
         .withFilter(new QQueryFilter().withCriteria(new QFilterCriteria("id", QCriteriaOperator.EQUALS, new Serializable[] { input.getLogId() })))).getRecords();
      if(records.isEmpty())
      {
         throw new QNotFoundException("Delivery output not found");
      }

      QRecord log = records.get(0);
      // No session, no user, or a user who is neither the owner nor an output_delivery.admin gets
      // the same not-found error as a missing entry, so the response does not show whether the id
      // exists.
      if(QContext.getQSession() == null || QContext.getQSession().getUser() == null
         || !(Objects.equals(log.getValueString("ownerUserId"), QContext.getQSession().getUser().getIdReference())
            || QContext.getQSession().hasPermission("output_delivery.admin")))
      {
         throw new QNotFoundException("Delivery output not found");
      }

      try
      {
         // storageReference holds the DeliveryRequest as JSON; parsing rebuilds it so its summary,
         // title and attachments can be read.
         DeliveryRequest request = JsonUtils.toObject(log.getValueString("storageReference"), DeliveryRequest.class);
         if(request.getAttachments().isEmpty())
         {
            // Text output is set only when there are no attachments: the summary if present,
            // otherwise the title.
            output.setTextOutput(request.getSummary() == null ? request.getTitle() : request.getSummary());
         }
         // Attachments are set on every successful read, even when the list is empty.
         output.setAttachments(request.getAttachments());
      }
      catch(IOException e)
      {
         // A reference that cannot be parsed surfaces as a QException with the IO cause attached.
         throw new QException("Could not read delivery output reference.", e);
      }
   }

}
