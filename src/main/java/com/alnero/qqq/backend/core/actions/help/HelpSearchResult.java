package com.alnero.qqq.backend.core.actions.help;

/*******************************************************************************
 ** one help search hit: the entry, its help text, and how many of the query's
 ** words it holds.
 *******************************************************************************/
public class HelpSearchResult
{
   private final HelpEntry entry;
   private final int       matchedWords;



   public HelpSearchResult(HelpEntry entry, int matchedWords)
   {
      this.entry = entry;
      this.matchedWords = matchedWords;
   }



   public String getKey()
   {
      return (entry.getKey());
   }



   public String getKind()
   {
      return (entry.getKind());
   }



   public String getLabel()
   {
      return (entry.getLabel());
   }



   public String getParentKey()
   {
      return (entry.getParentKey());
   }



   public String getText()
   {
      return (entry.text());
   }



   public int getMatchedWords()
   {
      return (matchedWords);
   }

}
