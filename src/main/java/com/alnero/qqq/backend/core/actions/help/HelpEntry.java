package com.alnero.qqq.backend.core.actions.help;

import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.metadata.dashboard.QWidgetMetaData;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.processes.QProcessMetaData;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** one piece of meta-data that may carry help: key (table:t, field:t.f,
 ** process:p, widget:w), kind, label, parent key (fields: their table's key),
 ** its help text and, as a search result, how many query words it holds.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HelpEntry
{
   private String  key;
   private String  kind;
   private String  label;
   private String  parentKey;
   private String  text;
   private Integer matchedWords;



   public HelpEntry(String kind, String name, String label, String parentKey, String text)
   {
      this.key = kind + ":" + name;
      this.kind = kind;
      this.label = label;
      this.parentKey = parentKey;
      this.text = text;
   }



   /*******************************************************************************
    ** every entry of the instance: each table followed by its fields, then the
    ** processes, then the widgets.
    *******************************************************************************/
   public static List<HelpEntry> all(QInstance instance)
   {
      List<HelpEntry> rs = new ArrayList<>();
      for(QTableMetaData table : instance.getTables().values())
      {
         rs.add(new HelpEntry("table", table.getName(), table.getLabel(), null, table.getHelpContent()));
         for(QFieldMetaData field : table.getFields().values())
         {
            rs.add(new HelpEntry("field", table.getName() + "." + field.getName(), field.getLabel(), "table:" + table.getName(), field.getHelpContent()));
         }
      }
      for(QProcessMetaData process : instance.getProcesses().values())
      {
         rs.add(new HelpEntry("process", process.getName(), process.getLabel(), null, process.getHelpContent()));
      }
      for(QWidgetMetaData widget : instance.getWidgets().values())
      {
         rs.add(new HelpEntry("widget", widget.getName(), widget.getLabel(), null, widget.getHelpContent()));
      }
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



   public HelpEntry withMatchedWords(Integer matchedWords)
   {
      this.matchedWords = matchedWords;
      return (this);
   }

}
