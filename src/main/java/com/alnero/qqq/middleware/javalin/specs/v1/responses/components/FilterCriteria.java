/*
 * Exposes one backend filter criteria to the API schema by delegating each getter to a wrapped
 * QFilterCriteria. The OpenAPIDescription annotations on the getters carry the property
 * descriptions.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.backend.core.model.actions.tables.query.QCriteriaOperator;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterCriteria;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIDescription;

import java.util.List;

/*******************************************************************************
 ** one criteria of a query filter: a field, an operator and its values.
 *******************************************************************************/
public class FilterCriteria implements ToSchema
{
   /**
    * Every getter reads through this, so it must be set before any getter is called.
    */
   private QFilterCriteria wrapped;



   public FilterCriteria(QFilterCriteria wrapped)
   {
      this.wrapped = wrapped;
   }



   /**
    * Leaves wrapped null, so each getter would throw NullPointerException until wrapped is set by
    * the other constructor.
    */
   public FilterCriteria()
   {
   }



   @OpenAPIDescription("Field name that this criteria applies to")
   public String getFieldName()
   {
      return (wrapped.getFieldName());
   }



   @OpenAPIDescription("Type of operation being applied")
   public QCriteriaOperator getOperator()
   {
      return (wrapped.getOperator());
   }



   @OpenAPIDescription("Values to apply to the field using the operator")
   public List<?> getValues()
   {
      // Returns whatever list the wrapped criteria holds, as a wildcard list because the value
      // types depend on the field.
      return (wrapped.getValues());
   }

}
