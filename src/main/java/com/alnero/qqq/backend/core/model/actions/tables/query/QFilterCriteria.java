/*
 * One filter condition of a field name, a QCriteriaOperator and a list of comparison values; the
 * varargs constructor wraps its arguments and delegates to the list constructor.
 */
package com.alnero.qqq.backend.core.model.actions.tables.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*******************************************************************************
 ** one condition of a filter: a field, an operator and its values.
 *******************************************************************************/
public class QFilterCriteria implements Serializable
{
   private String             fieldName;
   private QCriteriaOperator  operator;
   /**
    * Empty by default, so the no-argument constructor gives no values rather than null.
    */
   private List<Serializable> values = new ArrayList<>();



   public QFilterCriteria()
   {
   }



   public QFilterCriteria(String fieldName, QCriteriaOperator operator, Serializable... values)
   {
      this(fieldName, operator, Arrays.asList(values));
   }



   public QFilterCriteria(String fieldName, QCriteriaOperator operator, List<? extends Serializable> values)
   {
      this.fieldName = fieldName;
      this.operator = operator;
      // Copied into a new ArrayList, so the caller's list, or the fixed-size Arrays.asList view,
      // isn't shared and getValues returns a resizable list.
      this.values = new ArrayList<>(values);
   }



   public String getFieldName()
   {
      return (fieldName);
   }



   public QCriteriaOperator getOperator()
   {
      return (operator);
   }



   public List<Serializable> getValues()
   {
      return (values);
   }

}
