/*
 * Holds the body of the help coverage route: a map of totals and the list of help entries, both
 * set by the executor and read back through getters. It implements the generic middleware output
 * interface rather than a route-specific one.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.backend.core.actions.help.HelpEntry;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** body of GET /help/coverage: totals (total, withHelp, withoutHelp), entries.
 *******************************************************************************/
public class HelpCoverageResponseV1 implements AbstractMiddlewareOutputInterface, ToSchema
{
   /**
    * Counts keyed by name. The map is stored as given, and no keys are required here.
    */
   private Map<String, Integer> totals;
   private List<HelpEntry>      entries;



   public Map<String, Integer> getTotals()
   {
      return (totals);
   }



   public void setTotals(Map<String, Integer> totals)
   {
      this.totals = totals;
   }



   public List<HelpEntry> getEntries()
   {
      return (entries);
   }



   public void setEntries(List<HelpEntry> entries)
   {
      this.entries = entries;
   }

}
