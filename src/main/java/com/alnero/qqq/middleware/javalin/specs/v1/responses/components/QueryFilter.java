/*
 * Exposes a core QQueryFilter as an OpenAPI-described response component, answering each getter by
 * reading through the wrapped filter at call time. Criteria and order-bys are converted element by
 * element into their own component wrappers, FilterCriteria and OrderBy. Nothing is copied at
 * construction, so every call reflects the wrapped filter's state at that moment.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
import com.alnero.qqq.backend.core.utils.CollectionUtils;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIDescription;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIExclude;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIListItems;

import java.util.List;

/*******************************************************************************
 ** Represents a block of filter criteria (plus order-bys, skip and limit) for
 ** a table query.
 *******************************************************************************/
public class QueryFilter implements ToSchema
{
   /**
    * Only the one-argument constructor sets this, and every getter below dereferences it.
    */
   @OpenAPIExclude
   private QQueryFilter wrapped;



   /*******************************************************************************
    ** Constructor that wraps a core QQueryFilter.
    *******************************************************************************/
   public QueryFilter(QQueryFilter wrapped)
   {
      this.wrapped = wrapped;
   }



   /*******************************************************************************
    ** no-arg constructor.
    *******************************************************************************/
   public QueryFilter()
   {
   }



   @OpenAPIDescription("Field level criteria that make up the query filter")
   @OpenAPIListItems(value = FilterCriteria.class, useRef = true)
   public List<FilterCriteria> getCriteria()
   {
      // Builds a new unmodifiable list on each call through Stream.toList. The core list goes
      // through CollectionUtils.nonNullList before streaming, and each element becomes one
      // FilterCriteria, so two core criteria give two wrappers in the same order.
      return (CollectionUtils.nonNullList(wrapped.getCriteria()).stream()
         .map((criteria) -> new FilterCriteria(criteria))
         .toList());
   }


   @OpenAPIDescription("How the query's results should be ordered (sorted).")
   @OpenAPIListItems(value = OrderBy.class, useRef = true)
   public List<OrderBy> getOrderBys()
   {
      // Same conversion as getCriteria: one OrderBy per core order-by, with the order kept.
      return (CollectionUtils.nonNullList(wrapped.getOrderBys()).stream()
         .map((orderBy) -> new OrderBy(orderBy))
         .toList());
   }


   @OpenAPIDescription("Boolean operator to apply between criteria")
   public QQueryFilter.BooleanOperator getBooleanOperator()
   {
      return wrapped.getBooleanOperator();
   }


   @OpenAPIDescription("Records to skip (e.g., to implement pagination)")
   public Integer getSkip()
   {
      return wrapped.getSkip();
   }


   @OpenAPIDescription("Maximum number of results to return.")
   public Integer getLimit()
   {
      return wrapped.getLimit();
   }


}
