package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** input of BulkLoadUploadProfileExecutor.
 *******************************************************************************/
public class BulkLoadUploadProfileInput extends AbstractMiddlewareInput
{
   private String  tableName;
   private String  uploadRef;
   private String  route;
   private Integer sampleCount;



   public String getTableName()
   {
      return (tableName);
   }



   public BulkLoadUploadProfileInput withTableName(String tableName)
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



   public String getRoute()
   {
      return (route);
   }



   public void setRoute(String route)
   {
      this.route = route;
   }



   public Integer getSampleCount()
   {
      return (sampleCount);
   }



   public void setSampleCount(Integer sampleCount)
   {
      this.sampleCount = sampleCount;
   }

}
