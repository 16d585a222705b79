/*
 * Reports how much of the instance's meta-data carries help text. It filters the entries of
 * HelpEntry.all by kind and parent key, counts them, and then lists either all of them or only
 * those without help.
 */
package com.alnero.qqq.backend.core.actions.help;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/*******************************************************************************
 ** help coverage of a kind and/or parent key; totals count all, missingOnly or not.
 *******************************************************************************/
public class HelpCoverageAction
{

   public HelpCoverageOutput execute(HelpCoverageInput input)
   {
      // A blank kind or parent key matches every entry. Objects.equals lets a filter match entries
      // whose parent key is null without failing on them.
      List<HelpEntry> scope = HelpEntry.all(QContext.getQInstance()).stream()
         .filter(e -> (!StringUtils.hasContent(input.kind) || e.getKind().equals(input.kind))
            && (!StringUtils.hasContent(input.parentKey) || Objects.equals(e.getParentKey(), input.parentKey)))
         .toList();

      int withHelp = (int) scope.stream().filter(HelpEntry::getHasHelp).count();
      // The totals always cover the whole filtered scope, and only the listed entries depend on
      // missingOnly. For example, with 5 entries in scope and 3 with help, the totals are total 5,
      // withHelp 3 and withoutHelp 2; with missingOnly TRUE, the 2 entries without help are
      // listed. A null missingOnly counts as false. TreeMap gives the keys in sorted order.
      return (new HelpCoverageOutput(new TreeMap<>(Map.of("total", scope.size(), "withHelp", withHelp, "withoutHelp", scope.size() - withHelp)), scope.stream().filter(e -> !Boolean.TRUE.equals(input.missingOnly) || !e.getHasHelp()).toList()));
   }

}
