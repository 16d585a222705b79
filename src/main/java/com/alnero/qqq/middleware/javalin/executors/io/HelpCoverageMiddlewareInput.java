/*
 * Immutable request for a help-coverage call, holding a kind, a flag and a parent key. All three
 * are set once in the constructor and may each be null.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** input of HelpCoverageExecutor: kind, missing-only flag and parent key.
 *******************************************************************************/
public class HelpCoverageMiddlewareInput extends AbstractMiddlewareInput
{
   private final String  kind;
   /**
    * Boolean, not boolean, so a null here means the flag was not given; unboxing it without a
    * check would throw NullPointerException.
    */
   private final Boolean missingOnly;
   private final String  parentKey;



   public HelpCoverageMiddlewareInput(String kind, Boolean missingOnly, String parentKey)
   {
      this.kind = kind;
      this.missingOnly = missingOnly;
      this.parentKey = parentKey;
   }



   public String getKind()
   {
      return (kind);
   }



   public Boolean getMissingOnly()
   {
      return (missingOnly);
   }



   public String getParentKey()
   {
      return (parentKey);
   }

}
