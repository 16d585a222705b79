/*
 * Holds string helpers: a content check and an English-style list join.
 */
package com.alnero.qqq.backend.core.utils;

import java.util.List;

/*******************************************************************************
 ** string helpers.
 *******************************************************************************/
public class StringUtils
{

   public static boolean hasContent(String value)
   {
      // Whitespace-only text counts as empty because isBlank is used, so "  " gives false.
      return (value != null && !value.isBlank());
   }



   /*******************************************************************************
    ** "a", "a and b", "a, b and c".
    *******************************************************************************/
   public static String joinWithCommasAndAnd(List<String> values)
   {
      // An empty list gives "" and a single value gives that value alone. For ["a","b","c"], the
      // first two are joined with ", " and then " and c" is added. A null list throws.
      if(values.size() < 2)
      {
         return (String.join("", values));
      }
      return (String.join(", ", values.subList(0, values.size() - 1)) + " and " + values.get(values.size() - 1));
   }

}
