/*
 * Sort specification for one field of a query, holding the field name and whether it sorts
 * ascending.
 */
package com.alnero.qqq.backend.core.model.actions.tables.query;

import java.io.Serializable;

/*******************************************************************************
 ** sort on one field, ascending unless said otherwise.
 *******************************************************************************/
public class QFilterOrderBy implements Serializable
{
   private String  fieldName;
   /**
    * Defaults to true, so the no-argument and one-argument constructors both sort ascending.
    */
   private boolean isAscending = true;



   public QFilterOrderBy()
   {
   }



   /**
    * Ascending, as in getChunks's sort on chunkIndex.
    */
   public QFilterOrderBy(String fieldName)
   {
      this.fieldName = fieldName;
   }



   public QFilterOrderBy(String fieldName, boolean isAscending)
   {
      this.fieldName = fieldName;
      this.isAscending = isAscending;
   }



   public String getFieldName()
   {
      return (fieldName);
   }



   public boolean getIsAscending()
   {
      return (isAscending);
   }

}
