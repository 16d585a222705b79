/*
 * Builds a query's filter in place: with... methods append criteria and order-bys or set fields
 * and return the same object, so DurableJobStore chains one filter per call. One boolean operator
 * joins all criteria, AND unless changed; order-bys keep the order they were added in; skip and
 * limit start null.
 */
package com.alnero.qqq.backend.core.model.actions.tables.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** criteria (joined by AND or OR), order-bys, skip and limit for a query.
 *******************************************************************************/
public class QQueryFilter implements Serializable
{
   /**
    * The lists start empty and the getters return them directly, so adding to getCriteria or
    * getOrderBys changes this filter.
    */
   private List<QFilterCriteria> criteria        = new ArrayList<>();
   private List<QFilterOrderBy>  orderBys        = new ArrayList<>();
   private BooleanOperator       booleanOperator = BooleanOperator.AND;
   private Integer               skip;
   private Integer               limit;



   /*******************************************************************************
    ** how the criteria are combined.
    *******************************************************************************/
   public enum BooleanOperator
   {
      AND,
      OR
   }



   public QQueryFilter withCriteria(QFilterCriteria criteria)
   {
      addCriteria(criteria);
      return (this);
   }



   /**
    * Same as withCriteria but returns nothing; a null criteria is added as is.
    */
   public void addCriteria(QFilterCriteria criteria)
   {
      this.criteria.add(criteria);
   }



   public QQueryFilter withOrderBy(QFilterOrderBy orderBy)
   {
      orderBys.add(orderBy);
      return (this);
   }



   public List<QFilterCriteria> getCriteria()
   {
      return (criteria);
   }



   public List<QFilterOrderBy> getOrderBys()
   {
      return (orderBys);
   }



   public BooleanOperator getBooleanOperator()
   {
      return (booleanOperator);
   }



   public QQueryFilter withBooleanOperator(BooleanOperator booleanOperator)
   {
      this.booleanOperator = booleanOperator;
      return (this);
   }



   public Integer getSkip()
   {
      return (skip);
   }



   public Integer getLimit()
   {
      return (limit);
   }



   public QQueryFilter withLimit(Integer limit)
   {
      this.limit = limit;
      return (this);
   }

}
