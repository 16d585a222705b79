/*
 * Carries a mapping-suggestion request: the table, the uploadRef returned by the upload step, and
 * a bulk-edit flag. There are getters but no setters, so whatever fills this object must write the
 * fields directly.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** input of BulkLoadSuggestMappingExecutor (read from JSON).
 *******************************************************************************/
public class BulkLoadSuggestMappingInput extends AbstractMiddlewareInput
{
   private String  tableName;
   private String  uploadRef;
   /**
    * A Boolean rather than a boolean, so it stays null when the value is not given.
    */
   private Boolean isBulkEdit;



   public String getTableName()
   {
      return (tableName);
   }



   public String getUploadRef()
   {
      return (uploadRef);
   }



   public Boolean getIsBulkEdit()
   {
      return (isBulkEdit);
   }

}
