package com.alnero.qqq.backend.core.model.actions.tables.query;

/*******************************************************************************
 ** how a criteria compares a field to its values.
 *******************************************************************************/
public enum QCriteriaOperator
{
   EQUALS,
   NOT_EQUALS,
   IN,
   GREATER_THAN,
   GREATER_THAN_OR_EQUALS,
   LESS_THAN,
   LESS_THAN_OR_EQUALS,
   CONTAINS
}
