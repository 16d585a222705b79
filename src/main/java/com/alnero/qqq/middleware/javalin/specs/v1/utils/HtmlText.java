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
    ** drop tags, break lines at <br> and block ends, decode entities (in one
    ** pass), collapse spaces and blank lines; null gives null.
    *******************************************************************************/
   public static String fromHtml(String html)
   {
      if(html == null)
      {
         return (null);
      }

      String text = html.replaceAll("\\s+", " ")
         .replaceAll("(?i)<br\\s*/?>|</(p|div|li|h[1-6]|tr)\\s*>", "\n")
         .replaceAll("<[^>]*>", "");
      text = ENTITY.matcher(text).replaceAll(m ->
      {
         String  name = m.group(1);
         boolean hex  = name.matches("#[xX].*");
         return (Matcher.quoteReplacement(name.startsWith("#") ? Character.toString(Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10)) : ENTITIES.get(name)));
      });
      return (text.replaceAll("[ \\t]+", " ").replaceAll(" *\\n *", "\n").replaceAll("\\n{3,}", "\n\n").strip());
   }
}
