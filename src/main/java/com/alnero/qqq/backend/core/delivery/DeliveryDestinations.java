package com.alnero.qqq.backend.core.delivery;

import com.alnero.qqq.backend.core.actions.tables.InsertAction;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.model.actions.tables.insert.InsertInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldType;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.model.session.QSession;
import com.alnero.qqq.backend.core.utils.JsonUtils;

import java.time.Instant;
import java.util.List;

/*******************************************************************************
 ** the instance's delivery destinations as the session in context may use
 ** them, their implementations, and delivery (logged in delivery_log).
 *******************************************************************************/
public class DeliveryDestinations
{
   public static final String LOG_TABLE = "delivery_log";



   /*******************************************************************************
    ** the destinations the session may use (no permission, or one it holds).
    *******************************************************************************/
   public static List<QDeliveryDestinationMetaData> visible()
   {
      QSession session = QContext.getQSession();
      return (QContext.getQInstance().getDeliveryDestinations().values().stream()
         .filter(d -> d.getPermission() == null || (session != null && session.hasPermission(d.getPermission())))
         .toList());
   }



   /*******************************************************************************
    ** a visible destination by name, or null.
    *******************************************************************************/
   public static QDeliveryDestinationMetaData find(String name)
   {
      return (visible().stream().filter(d -> d.getName().equals(name)).findFirst().orElse(null));
   }



   public static DeliveryDestinationInterface implementation(QDeliveryDestinationMetaData destination) throws QException
   {
      if(FolderDeliveryDestination.TYPE.equals(destination.getType()))
      {
         return (new FolderDeliveryDestination());
      }
      throw (new QException("Unknown delivery destination type: " + destination.getType()));
   }



   /*******************************************************************************
    ** deliver a request to the chosen target of a destination the session may
    ** use, and log it (owner: the session's user); answers the log id.
    *******************************************************************************/
   public static Integer deliver(String destinationName, List<String> chosen, DeliveryRequest request) throws QException
   {
      chosen = chosen == null ? List.of() : chosen;
      QDeliveryDestinationMetaData destination = find(destinationName);
      if(destination == null)
      {
         throw (new QNotFoundException("Delivery destination not found"));
      }
      String target = implementation(destination).deliver(new DeliveryDestinationContext().withDestination(destination), chosen, request);

      ensureLogTable(QContext.getQInstance());
      QRecord log = new QRecord()
         .withValue("ownerUserId", QContext.getQSession().getUser().getIdReference())
         .withValue("destination", destinationName)
         .withValue("target", target)
         .withValue("storageReference", JsonUtils.toJson(request))
         .withValue("createdAt", Instant.now());
      return (new InsertAction().execute(new InsertInput(LOG_TABLE).withRecords(List.of(log))).getRecords().get(0).getValueInteger("id"));
   }



   private static synchronized void ensureLogTable(QInstance instance)
   {
      if(instance.getTable(LOG_TABLE) == null)
      {
         QTableMetaData table = new QTableMetaData().withName(LOG_TABLE).withLabel("Delivery Log").withField(new QFieldMetaData("id", QFieldType.INTEGER));
         for(String field : List.of("ownerUserId", "destination", "target", "storageReference"))
         {
            table.withField(new QFieldMetaData(field, QFieldType.STRING));
         }
         instance.withTable(table.withField(new QFieldMetaData("createdAt", QFieldType.DATE_TIME)));
      }
   }

}
