package com.alnero.qqq.backend.core.model.dashboard.widgets;

/**
 * Data of a list of a record's field values.
 */
public class FieldValueListData extends QWidgetData
{
   private Object recordOfFieldValues;



   @Override
   public String getType()
   {
      return (WidgetType.FIELD_VALUE_LIST.getType());
   }



   public Object getRecordOfFieldValues()
   {
      return (recordOfFieldValues);
   }
}
