/*
 * Describes one piece of meta-data that can carry help, built from an instance by all().
 * HelpCoverageAction filters and counts these entries, and HelpSearchAction scores them by setting
 * matchedWords. A field's parentKey equals its table's key, so a coverage filter on "table:person"
 * picks out that table's fields. Null properties are left out of JSON, so matchedWords appears
 * only after a search.
 */
package com.alnero.qqq.backend.core.actions.help;

import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** meta-data that may carry help: key (table:t, field:t.f, process:p, widget:w),
 ** kind, label, parent key (a field's table), text; search results: matchedWords.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HelpEntry
{
   private final String key;
   private final String kind;
   private final String label;
   private final String parentKey;
   private final String text;
   /**
    * Not final and package-visible, because HelpSearchAction writes the score here. all() builds
    * new entries on every call, so one search's score does not carry into another call.
    */
   Integer              matchedWords;



   HelpEntry(String kind, String name, String label, String parentKey, String text)
   {
      // A field's name already holds its table, so person's firstName gets the key
      // "field:person.firstName".
      this.key = kind + ":" + name;
      this.kind = kind;
      this.label = label;
      this.parentKey = parentKey;
      this.text = text;
   }



   /*******************************************************************************
    ** every entry: each table and its fields, then processes, widgets.
    *******************************************************************************/
   static List<HelpEntry> all(QInstance instance)
   {
      // The order follows the iteration of the instance's maps: each table is followed directly by
      // its fields, then all processes, then all widgets. HelpSearchAction keeps this order for
      // entries with equal scores.
      List<HelpEntry> rs = new ArrayList<>();
      for(QTableMetaData table : instance.getTables().values())
      {
         rs.add(new HelpEntry("table", table.getName(), table.getLabel(), null, table.getHelpContent()));
         for(QFieldMetaData field : table.getFields().values())
         {
            // The parent key is built in the same "table:" + name form as the table entry's own
            // key.
            rs.add(new HelpEntry("field", table.getName() + "." + field.getName(), field.getLabel(), "table:" + table.getName(), field.getHelpContent()));
         }
      }
      instance.getProcesses().values().forEach(p -> rs.add(new HelpEntry("process", p.getName(), p.getLabel(), null, p.getHelpContent())));
      instance.getWidgets().values().forEach(w -> rs.add(new HelpEntry("widget", w.getName(), w.getLabel(), null, w.getHelpContent())));
      return (rs);
   }



   public String getKey()
   {
      return (key);
   }



   public String getKind()
   {
      return (kind);
   }



   public String getLabel()
   {
      return (label);
   }



   public String getParentKey()
   {
      return (parentKey);
   }



   public boolean getHasHelp()
   {
      // Whether the entry has help at all, judged only by the text having content; an entry whose
      // text is empty or null counts as missing help.
      return (StringUtils.hasContent(text));
   }



   public String getText()
   {
      return (text);
   }



   public Integer getMatchedWords()
   {
      return (matchedWords);
   }

}
