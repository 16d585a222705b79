package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadMappingProfile;

/*******************************************************************************
 ** input of BulkLoadValidateExecutor.
 *******************************************************************************/
public class BulkLoadValidateInput extends AbstractMiddlewareInput
{
   private String                 tableName;
   private String                 uploadRef;
   private BulkLoadMappingProfile profile;
   private String                 mode;
   private String                 route;



   public String getTableName()
   {
      return (tableName);
   }



   public BulkLoadValidateInput withTableName(String tableName)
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



   public BulkLoadMappingProfile getProfile()
   {
      return (profile);
   }



   public void setProfile(BulkLoadMappingProfile profile)
   {
      this.profile = profile;
   }



   public String getMode()
   {
      return (mode);
   }



   public void setMode(String mode)
   {
      this.mode = mode;
   }



   public String getRoute()
   {
      return (route);
   }



   public void setRoute(String route)
   {
      this.route = route;
   }

}
