/*
 * Searches the help text of every HelpEntry. The query is split into distinct lowercase words,
 * each entry is scored by how many of those words appear in its label or text, entries with help
 * and at least one match are kept, and the result is sorted by score and cut to the limit.
 */
package com.alnero.qqq.backend.core.actions.help;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/*******************************************************************************
 ** help search: entries whose label/text hold more query words first, at most
 ** limit (default 20); a blank query is refused.
 *******************************************************************************/
public class HelpSearchAction
{

   public List<HelpEntry> execute(HelpSearchInput input) throws QException
   {
      if(!StringUtils.hasContent(input.query))
      {
         throw (new QBadRequestException("A search query is required."));
      }

      // Splitting on runs of non-word characters and dropping duplicates turns "Email, email
      // address!" into [email, address], so a repeated word scores once.
      List<String> words = Arrays.stream(input.query.toLowerCase(Locale.ROOT).split("\\W+")).filter(w -> !w.isEmpty()).distinct().toList();
      List<HelpEntry> rs = new ArrayList<>();
      for(HelpEntry entry : HelpEntry.all(QContext.getQInstance()))
      {
         String haystack = (entry.getLabel() + " " + entry.getText()).toLowerCase(Locale.ROOT);
         // Matching is by substring, so "mail" counts for a label holding "email".
         entry.matchedWords = (int) words.stream().filter(haystack::contains).count();
         if(entry.getHasHelp() && entry.matchedWords > 0)
         {
            rs.add(entry);
         }
      }

      // List.sort is stable, so entries with equal scores keep the order of HelpEntry.all.
      rs.sort(Comparator.comparingInt(HelpEntry::getMatchedWords).reversed());
      // A null limit means 20 and a negative one means 0. For example, with 10 matches, limit 3
      // returns the first 3 and limit -5 returns an empty list.
      return (rs.subList(0, Math.min(rs.size(), input.limit == null ? 20 : Math.max(0, input.limit))));
   }

}
