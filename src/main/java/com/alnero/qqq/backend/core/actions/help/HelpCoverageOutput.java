/*
 * Holds the result of HelpCoverageAction: the count map and the listed entries. Its constructor is
 * package-visible, so only code in this package builds one, and it keeps the given map and list as
 * they are.
 */
package com.alnero.qqq.backend.core.actions.help;

import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** output of HelpCoverageAction: totals of the whole scope and the entries listed.
 *******************************************************************************/
public class HelpCoverageOutput
{
   /**
    * Keys are total, withHelp and withoutHelp, always counted over the whole filtered scope.
    */
   private final Map<String, Integer> totals;
   private final List<HelpEntry>      entries;



   HelpCoverageOutput(Map<String, Integer> totals, List<HelpEntry> entries)
   {
      this.totals = totals;
      this.entries = entries;
   }



   public Map<String, Integer> getTotals()
   {
      return (totals);
   }



   public List<HelpEntry> getEntries()
   {
      return (entries);
   }

}
