/*
 * Implements a process step that sets each person's email to first.last@domain. countRows gives
 * the row total, and runRows handles the half-open range [from, to) of positions in the person
 * query result. Both methods query the table themselves, so a row number means the same person
 * only while the query order stays the same between calls. The domain is checked once per call,
 * before any row is handled.
 */
package com.alnero.qqq.example;

import com.alnero.qqq.backend.core.actions.tables.QueryAction;
import com.alnero.qqq.backend.core.actions.tables.UpdateAction;
import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.exceptions.QException;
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
import java.util.concurrent.locks.LockSupport;

/*******************************************************************************
 ** the example's step: each person's email := first.last@<values.domain>;
 ** no name fails the row, a bad domain the chunk; values.delayMillis per row.
 *******************************************************************************/
public class PersonEmailStep implements ProcessStep
{

   @Override
   public int countRows(Map<String, Serializable> values) throws QException
   {
      // The total is the size of an unfiltered person query, so it counts persons with and without
      // names.
      return (new QueryAction().execute(new QueryInput("person")).getRecords().size());
   }



   @Override
   public void runRows(Map<String, Serializable> values, int from, int to, ProcessStepContext context) throws QException
   {
      String domain = ValueUtils.getValueAsString(values.getOrDefault("domain", "example.com"));
      // The domain must be lowercase labels joined by dots, with at least one dot: "example.com"
      // passes, while "localhost" and "Example.com" fail. The throw comes before the loop, so no
      // row of the chunk is touched.
      if(!domain.matches("[a-z0-9-]+(\\.[a-z0-9-]+)+"))
      {
         throw (new QBadRequestException("Not a domain: " + domain));
      }
      List<QRecord> persons = new QueryAction().execute(new QueryInput("person")).getRecords();
      // The upper bound is clamped to the list size, so a range past the end (to = 10 with 3
      // persons) stops at row 2 without an index error.
      for(int row = from; row < Math.min(to, persons.size()); row++)
      {
         // delayMillis is turned into nanoseconds, so 50 parks for 50,000,000 ns before each row.
         // With the default of 0, parkNanos returns at once.
         LockSupport.parkNanos(ValueUtils.getValueAsLong(values.getOrDefault("delayMillis", 0)) * 1_000_000);
         QRecord person = persons.get(row);
         if(!StringUtils.hasContent(person.getValueString("firstName")) || !StringUtils.hasContent(person.getValueString("lastName")))
         {
            // A person without a name is reported as a failed row and skipped; the loop goes on
            // with the next row.
            context.rowFailed(row, "Person " + person.getValue("id") + " has no first or last name");
            continue;
         }
         String email = (person.getValueString("firstName") + "." + person.getValueString("lastName") + "@" + domain).replaceAll("\\s+", "").toLowerCase();
         // The update record carries only id and email, so no other field is sent, and the change
         // message names just those two fields.
         new UpdateAction().execute(new UpdateInput("person").withRecords(List.of(new QRecord().withValue("id", person.getValue("id")).withValue("email", email))));
         context.log("Person " + person.getValue("id") + ": " + email);
      }
   }

}
