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



   public ChildRecordListData withChildTableMetaData(Object childTableMetaData)
   {
      this.childTableMetaData = childTableMetaData;
      return (this);
   }



   public List<String> getDisabledFieldsForNewChildRecords()
   {
      return (disabledFieldsForNewChildRecords);
   }



   public ChildRecordListData withDisabledFieldsForNewChildRecords(List<String> disabledFieldsForNewChildRecords)
   {
      this.disabledFieldsForNewChildRecords = disabledFieldsForNewChildRecords;
      return (this);
   }



   public Object getQueryOutput()
   {
      return (queryOutput);
   }



   public ChildRecordListData withQueryOutput(Object queryOutput)
   {
      this.queryOutput = queryOutput;
      return (this);
   }
}
