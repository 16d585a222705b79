package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** input of BulkLoadSuggestMappingExecutor.
 *******************************************************************************/
public class BulkLoadSuggestMappingInput extends AbstractMiddlewareInput
{
   private String  tableName;
   private String  uploadRef;
   private Boolean isBulkEdit;



   public String getTableName()
   {
      return (tableName);
   }



   public BulkLoadSuggestMappingInput withTableName(String tableName)
   {
      this.tableName = tableName;
      return (this);
   }



   public String getUploadRef()
   {
      return (uploadRef);
   }



   public void setUploadRef(String uploadRef)
   {
      this.uploadRef = uploadRef;
   }



   public Boolean getIsBulkEdit()
   {
      return (isBulkEdit);
   }



   public void setIsBulkEdit(Boolean isBulkEdit)
   {
      this.isBulkEdit = isBulkEdit;
   }

}
