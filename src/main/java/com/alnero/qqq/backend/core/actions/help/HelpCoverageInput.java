/*
 * Input for HelpCoverageAction: fluent setters fill package-visible fields, which the action reads
 * directly.
 */
package com.alnero.qqq.backend.core.actions.help;

/*******************************************************************************
 ** input of HelpCoverageAction: kind, parent key (null: any), missingOnly.
 *******************************************************************************/
public class HelpCoverageInput
{
   String  kind;
   /**
    * Only Boolean.TRUE narrows the list to entries without help; null and false list the whole
    * scope.
    */
   Boolean missingOnly;
   String  parentKey;



   public HelpCoverageInput withKind(String kind)
   {
      this.kind = kind;
      return (this);
   }



   public HelpCoverageInput withMissingOnly(Boolean missingOnly)
   {
      this.missingOnly = missingOnly;
      return (this);
   }



   public HelpCoverageInput withParentKey(String parentKey)
   {
      this.parentKey = parentKey;
      return (this);
   }

}
