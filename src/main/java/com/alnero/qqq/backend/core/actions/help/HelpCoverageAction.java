package com.alnero.qqq.backend.core.actions.help;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/*******************************************************************************
 ** which entries of a kind and/or under a parent key have help; the totals
 ** count the whole scope even when only the missing ones are listed.
 *******************************************************************************/
public class HelpCoverageAction
{

   public HelpCoverageOutput execute(HelpCoverageInput input)
   {
      List<HelpEntry> scope = HelpEntry.all(QContext.getQInstance()).stream()
         .filter(e -> !StringUtils.hasContent(input.getKind()) || e.getKind().equals(input.getKind()))
         .filter(e -> !StringUtils.hasContent(input.getParentKey()) || Objects.equals(e.getParentKey(), input.getParentKey()))
         .toList();

      int withHelp = (int) scope.stream().filter(HelpEntry::getHasHelp).count();
      Map<String, Integer> totals = new LinkedHashMap<>();
      totals.put("total", scope.size());
      totals.put("withHelp", withHelp);
      totals.put("withoutHelp", scope.size() - withHelp);

      boolean missingOnly = Boolean.TRUE.equals(input.getMissingOnly());
      return (new HelpCoverageOutput(totals, scope.stream().filter(e -> !missingOnly || !e.getHasHelp()).toList()));
   }

}
