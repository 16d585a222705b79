/*
 * Carries a validate request: the table, the upload reference, a mapping profile, a mode and a
 * route. Getters are the only accessors, so values come from binding, and the profile is the one
 * field with a starting value.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.assist.BulkLoadMappingProfile;

/*******************************************************************************
 ** input of BulkLoadValidateExecutor (read from JSON; no profile maps nothing).
 *******************************************************************************/
public class BulkLoadValidateInput extends AbstractMiddlewareInput
{
   private String                 tableName;
   private String                 uploadRef;
   /**
    * Starts as an empty profile, so a request that leaves the profile out still yields a non-null
    * profile from getProfile.
    */
   private BulkLoadMappingProfile profile = new BulkLoadMappingProfile();
   private String                 mode;
   private String                 route;



   public String getTableName()
   {
      return (tableName);
   }



   public String getUploadRef()
   {
      return (uploadRef);
   }



   public BulkLoadMappingProfile getProfile()
   {
      return (profile);
   }



   public String getMode()
   {
      return (mode);
   }



   public String getRoute()
   {
      return (route);
   }

}
