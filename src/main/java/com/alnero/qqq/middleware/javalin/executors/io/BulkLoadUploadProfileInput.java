/*
 * Holds the fields of a profile request (table, upload reference, route and sample count) behind
 * getters only. No setter or constructor assigns them, so they are filled by the binding alone.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** input of BulkLoadUploadProfileExecutor (read from JSON).
 *******************************************************************************/
public class BulkLoadUploadProfileInput extends AbstractMiddlewareInput
{
   private String  tableName;
   private String  uploadRef;
   private String  route;
   /**
    * Integer rather than int, so an absent sample count stays null instead of becoming 0.
    */
   private Integer sampleCount;



   public String getTableName()
   {
      return (tableName);
   }



   public String getUploadRef()
   {
      return (uploadRef);
   }



   public String getRoute()
   {
      return (route);
   }



   public Integer getSampleCount()
   {
      return (sampleCount);
   }

}
