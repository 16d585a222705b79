/*
 * Exposes one backend order-by to the API schema by delegating its field name and direction to a
 * wrapped QFilterOrderBy.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterOrderBy;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIDescription;

/*******************************************************************************
 ** one order-by of a query filter.
 *******************************************************************************/
public class OrderBy implements ToSchema
{
   private QFilterOrderBy wrapped;



   /**
    * Getters dereference the object given here, so a null argument makes them throw
    * NullPointerException.
    */
   public OrderBy(QFilterOrderBy wrapped)
   {
      this.wrapped = wrapped;
   }



   /**
    * With this constructor wrapped stays null, and the getters cannot be used.
    */
   public OrderBy()
   {
   }



   @OpenAPIDescription("Field name to sort by")
   public String getFieldName()
   {
      return (wrapped.getFieldName());
   }



   @OpenAPIDescription("Whether to sort ascending (true) or descending (false)")
   public Boolean getIsAscending()
   {
      // A Boolean, so null passes through when the wrapped order-by has no direction set.
      return (wrapped.getIsAscending());
   }

}
