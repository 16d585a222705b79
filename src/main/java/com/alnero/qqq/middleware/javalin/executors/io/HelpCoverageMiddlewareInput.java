package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** input of HelpCoverageExecutor: kind, missing-only flag and parent key.
 *******************************************************************************/
public class HelpCoverageMiddlewareInput extends AbstractMiddlewareInput
{
   private String  kind;
   private Boolean missingOnly;
   private String  parentKey;



   public String getKind()
   {
      return (kind);
   }



   public HelpCoverageMiddlewareInput withKind(String kind)
   {
      this.kind = kind;
      return (this);
   }



   public Boolean getMissingOnly()
   {
      return (missingOnly);
   }



   public HelpCoverageMiddlewareInput withMissingOnly(Boolean missingOnly)
   {
      this.missingOnly = missingOnly;
      return (this);
   }



   public String getParentKey()
   {
      return (parentKey);
   }



   public HelpCoverageMiddlewareInput withParentKey(String parentKey)
   {
      this.parentKey = parentKey;
      return (this);
   }

}
