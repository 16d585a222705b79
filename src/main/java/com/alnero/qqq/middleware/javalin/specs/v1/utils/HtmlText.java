package com.alnero.qqq.middleware.javalin.specs.v1.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*******************************************************************************
 ** Plain text from HTML: keeps the text of links and the line breaks of block ends.
 *******************************************************************************/
public class HtmlText
{
   private static final Pattern             ENTITY   = Pattern.compile("&(#\\d{1,6}|#[xX][0-9a-fA-F]{1,5}|amp|lt|gt|quot|nbsp);");
   private static final Map<String, String> ENTITIES = Map.of("amp", "&", "lt", "<", "gt", ">", "quot", "\"", "nbsp", " ");



   /*******************************************************************************
    ** Tags are dropped (keeping their inner text), <br> and closing block tags
    ** become line breaks, entities are decoded, spaces collapse, and lines are
    ** trimmed with at most one blank line in a row. null gives null.
    *******************************************************************************/
   public static String fromHtml(String html)
   {
      if(html == null)
      {
         return (null);
      }

      // source whitespace, newlines included, is one space in HTML
      String text = html.replaceAll("\\s+", " ")
         .replaceAll("(?i)<br\\s*/?>|</(p|div|li|h[1-6]|tr)\\s*>", "\n")
         .replaceAll("<[^>]*>", "");

      // one pass, so that &amp;lt; stays "&lt;"
      text = ENTITY.matcher(text).replaceAll(m ->
      {
         String name = m.group(1);
         String value = name.startsWith("#x") || name.startsWith("#X") ? Character.toString(Integer.parseInt(name.substring(2), 16))
            : name.startsWith("#") ? Character.toString(Integer.parseInt(name.substring(1))) : ENTITIES.get(name);
         return (Matcher.quoteReplacement(value));
      });

      return (text.replaceAll("[ \\t]+", " ")
         .replaceAll(" *\\n *", "\n")
         .replaceAll("\\n{3,}", "\n\n")
         .strip());
   }
}
