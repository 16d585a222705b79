package com.alnero.qqq.backend.core.actions.help;

/*******************************************************************************
 ** input of HelpCoverageAction: the kind and/or parent key to cover (null:
 ** any), and whether to list only the entries without help.
 *******************************************************************************/
public class HelpCoverageInput
{
   private String  kind;
   private Boolean missingOnly;
   private String  parentKey;



   public String getKind()
   {
      return (kind);
   }



   public HelpCoverageInput withKind(String kind)
   {
      this.kind = kind;
      return (this);
   }



   public Boolean getMissingOnly()
   {
      return (missingOnly);
   }



   public HelpCoverageInput withMissingOnly(Boolean missingOnly)
   {
      this.missingOnly = missingOnly;
      return (this);
   }



   public String getParentKey()
   {
      return (parentKey);
   }



   public HelpCoverageInput withParentKey(String parentKey)
   {
      this.parentKey = parentKey;
      return (this);
   }

}
