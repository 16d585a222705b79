/*
 * Chooses the delivery destinations the current session may see, maps each one to its
 * implementation, and performs a delivery that is then recorded as a row in the delivery_log
 * table. deliver looks the name up through visible, so a destination the session may not use is
 * reported as not found rather than denied. It then writes through the implementation and inserts
 * the log record, defining that table on the context's instance the first time.
 */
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

import java.util.List;

/*******************************************************************************
 ** the destinations the session may use, and delivery (logged in delivery_log).
 *******************************************************************************/
public class DeliveryDestinations
{
   private static final String LOG_TABLE = "delivery_log";



   public static List<QDeliveryDestinationMetaData> visible()
   {
      // A destination with no permission is open to every caller, even one without a session; one
      // with a permission needs a session that holds it.
      QSession session = QContext.getQSession();
      return (QContext.getQInstance().getDeliveryDestinations().values().stream()
         .filter(d -> d.getPermission() == null || (session != null && session.hasPermission(d.getPermission())))
         .toList());
   }



   public static QDeliveryDestinationMetaData find(String name)
   {
      // Names must match exactly, including case; the first match in the instance's map order
      // wins, and null means the destination is absent or hidden.
      return (visible().stream().filter(d -> d.getName().equals(name)).findFirst().orElse(null));
   }



   public static FolderDeliveryDestination implementation(QDeliveryDestinationMetaData destination) throws QException
   {
      // Only the folder type is accepted; any other type string, including null, throws here.
      if(!FolderDeliveryDestination.TYPE.equals(destination.getType()))
      {
         throw (new QException("Unknown delivery destination type: " + destination.getType()));
      }
      return (new FolderDeliveryDestination());
   }



   /*******************************************************************************
    ** deliver and log it (owner: the session's user); answers the log id.
    *******************************************************************************/
   public static Integer deliver(String destinationName, List<String> chosen, DeliveryRequest request) throws QException
   {
      QDeliveryDestinationMetaData destination = find(destinationName);
      if(destination == null)
      {
         throw (new QNotFoundException("Delivery destination not found"));
      }
      // A null chosen path becomes an empty list, which the folder implementation rejects as no
      // folder chosen. The files are written before anything is logged, and the answer is the
      // target path that goes into the log row.
      String target = implementation(destination).deliver(new DeliveryDestinationContext().withDestination(destination), chosen == null ? List.of() : chosen, request);

      ensureLogTable(QContext.getQInstance());
      // The whole request, attachments included, is serialized to JSON into storageReference. The
      // owner is the session user's id reference, so this step needs a session with a user.
      QRecord log = new QRecord()
         .withValue("ownerUserId", QContext.getQSession().getUser().getIdReference())
         .withValue("destination", destinationName)
         .withValue("target", target)
         .withValue("storageReference", JsonUtils.toJson(request));
      // Answers the id assigned by the insert, read from the first record returned.
      return (new InsertAction().execute(new InsertInput(LOG_TABLE).withRecords(List.of(log))).getRecords().get(0).getValueInteger("id"));
   }



   /**
    * synchronized so that two first deliveries cannot both define the table. The table is added to
    * the instance meta-data lazily, with id as INTEGER and the other four fields as STRING.
    */
   private static synchronized void ensureLogTable(QInstance instance)
   {
      if(instance.getTable(LOG_TABLE) == null)
      {
         QTableMetaData table = new QTableMetaData().withName(LOG_TABLE).withLabel("Delivery Log").withField(new QFieldMetaData("id", QFieldType.INTEGER));
         List.of("ownerUserId", "destination", "target", "storageReference").forEach(f -> table.withField(new QFieldMetaData(f, QFieldType.STRING)));
         instance.withTable(table);
      }
   }

}
