package com.alnero.qqq.middleware.javalin.specs.v1.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.alnero.qqq.backend.core.exceptions.QRuntimeException;
import com.alnero.qqq.backend.core.utils.JsonUtils;

import java.io.IOException;
import java.util.List;

/*******************************************************************************
 ** Add a plain-text property beside every HTML field in a widget payload:
 ** footerHTML -> footerText, html -> text, overlayHtml -> overlayText.
 ** Recurses into blocks and subBlocks.
 *******************************************************************************/
public class WidgetPlainText
{

   /*******************************************************************************
    ** Returns the widget payload as a JsonNode with plain-text fields added; the
    ** given object itself is not changed.
    *******************************************************************************/
   public static Object enrich(Object widget)
   {
      if(widget == null)
      {
         return (null);
      }

      try
      {
         // Going out to JSON and back builds a new tree, so the object passed in is never changed.
         // Any serializable object becomes a JsonNode this way.
         JsonNode result = JsonUtils.toObject(JsonUtils.toJson(widget), JsonNode.class);
         enrichNode(result);
         return (result);
      }
      catch(IOException e)
      {
         // Serialization failures surface as an unchecked exception.
         throw (new QRuntimeException("Unable to add widget plain text", e));
      }
   }



   /*******************************************************************************
    ** add the plain-text properties to one parsed node and its blocks.
    *******************************************************************************/
   private static void enrichNode(JsonNode node)
   {
      // Non-object nodes, such as strings inside blocks, are left as they are.
      if(!(node instanceof ObjectNode widget))
      {
         return;
      }

      for(String html : List.of("footerHTML", "html", "overlayHtml"))
      {
         JsonNode value = widget.get(html);
         // Missing, null and non-string values get no plain-text property.
         if(value != null && value.isTextual())
         {
            // Any existing text, footerText or overlayText is overwritten. The name pairs match
            // WidgetDataSchemas.typed.
            widget.put(html.equals("html") ? "text" : html.equals("footerHTML") ? "footerText" : "overlayText", HtmlText.fromHtml(value.asText()));
         }
      }

      // Recursion follows only the blocks and subBlocks arrays, so HTML fields nested under any
      // other key are not converted.
      for(String blocks : List.of("blocks", "subBlocks"))
      {
         JsonNode children = widget.get(blocks);
         if(children != null && children.isArray())
         {
            children.forEach(WidgetPlainText::enrichNode);
         }
      }
   }

}
