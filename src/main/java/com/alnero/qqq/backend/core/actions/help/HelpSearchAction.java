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
 ** search the help of the instance in context: entries with help whose label
 ** or text hold any of the query's words, those holding more words first, at
 ** most limit of them (default 20).
 *******************************************************************************/
public class HelpSearchAction
{

   /*******************************************************************************
    ** the ranked results; a blank query is refused.
    *******************************************************************************/
   public List<HelpEntry> execute(HelpSearchInput input) throws QException
   {
      if(!StringUtils.hasContent(input.getQuery()))
      {
         throw (new QBadRequestException("A search query is required."));
      }

      List<String> words = Arrays.stream(input.getQuery().toLowerCase(Locale.ROOT).split("\\W+")).filter(w -> !w.isEmpty()).distinct().toList();
      List<HelpEntry> rs = new ArrayList<>();
      for(HelpEntry entry : HelpEntry.all(QContext.getQInstance()))
      {
         if(entry.getHasHelp())
         {
            String haystack = (entry.getLabel() + " " + entry.getText()).toLowerCase(Locale.ROOT);
            int matched = (int) words.stream().filter(haystack::contains).count();
            if(matched > 0)
            {
               rs.add(entry.withMatchedWords(matched));
            }
         }
      }

      rs.sort(Comparator.comparingInt(HelpEntry::getMatchedWords).reversed());
      return (rs.subList(0, Math.min(rs.size(), input.getLimit() == null ? 20 : Math.max(0, input.getLimit()))));
   }

}
