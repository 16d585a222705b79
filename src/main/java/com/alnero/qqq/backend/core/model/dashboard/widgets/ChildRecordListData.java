/*
 * Holds the data of a child-record-list widget, whose getType reports "childRecordList". The child
 * table's meta-data and the query output are typed Object, and the disabled fields for new child
 * records are a plain list of strings.
 */
package com.alnero.qqq.backend.core.model.dashboard.widgets;

import java.util.List;

/**
 * Data of a list of child records.
 */
public class ChildRecordListData extends QWidgetData
{
   private Object       childTableMetaData;
   private List<String> disabledFieldsForNewChildRecords;
   private Object       queryOutput;



   @Override
   public String getType()
   {
      return (WidgetType.CHILD_RECORD_LIST.getType());
   }



   public Object getChildTableMetaData()
   {
      return (childTableMetaData);
   }



   public List<String> getDisabledFieldsForNewChildRecords()
   {
      return (disabledFieldsForNewChildRecords);
   }



   public Object getQueryOutput()
   {
      return (queryOutput);
   }
}
