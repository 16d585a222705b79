package com.alnero.qqq.example;

import com.alnero.qqq.backend.core.actions.tables.CountAction;
import com.alnero.qqq.backend.core.actions.tables.QueryAction;
import com.alnero.qqq.backend.core.actions.tables.UpdateAction;
import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.tables.count.CountInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterOrderBy;
import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.actions.tables.update.UpdateInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.processes.ProcessStep;
import com.alnero.qqq.backend.core.model.metadata.processes.ProcessStepContext;
import com.alnero.qqq.backend.core.utils.StringUtils;
import com.alnero.qqq.backend.core.utils.ValueUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** the example's process step: sets each person's email to
 ** first.last@<values.domain> (default example.com); a person without a
 ** name fails its row, a domain that is not one fails the chunk.
 ** values.delayMillis slows each row (for watching progress).
 *******************************************************************************/
public class PersonEmailStep implements ProcessStep
{

   @Override
   public int countRows(Map<String, Serializable> values) throws QException
   {
      return (new CountAction().execute(new CountInput("person")).getCount());
   }



   @Override
   public void runRows(Map<String, Serializable> values, int from, int to, ProcessStepContext context) throws QException
   {
      String domain = ValueUtils.getValueAsString(values.getOrDefault("domain", "example.com"));
      if(!domain.matches("[a-z0-9-]+(\\.[a-z0-9-]+)+"))
      {
         throw (new QBadRequestException("Not a domain: " + domain));
      }
      Integer delay = ValueUtils.getValueAsInteger(values.get("delayMillis"));

      QQueryFilter filter = new QQueryFilter().withOrderBy(new QFilterOrderBy("id")).withLimit(to - from);
      filter.setSkip(from);
      int row = from;
      for(QRecord person : new QueryAction().execute(new QueryInput("person").withFilter(filter)).getRecords())
      {
         try
         {
            Thread.sleep(delay == null ? 0 : delay);
         }
         catch(InterruptedException e)
         {
            throw (new QException("Interrupted", e));
         }
         String first = person.getValueString("firstName");
         String last = person.getValueString("lastName");
         if(!StringUtils.hasContent(first) || !StringUtils.hasContent(last))
         {
            context.rowFailed(row++, "Person " + person.getValue("id") + " has no first or last name");
            continue;
         }
         String email = (first + "." + last + "@" + domain).replaceAll("\\s+", "").toLowerCase();
         new UpdateAction().execute(new UpdateInput("person").withRecords(List.of(new QRecord().withValue("id", person.getValue("id")).withValue("email", email))));
         context.log("Person " + person.getValue("id") + ": " + email);
         row++;
      }
   }

}
