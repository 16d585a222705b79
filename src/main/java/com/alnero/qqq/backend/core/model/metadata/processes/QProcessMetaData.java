/*
 * Describes a process by name, label and help content, and holds the ProcessStep that counts and
 * runs its rows. Each with-method returns this for chaining; QInstance.withProcess files the
 * process under getName at the moment it is added.
 */
package com.alnero.qqq.backend.core.model.metadata.processes;

/*******************************************************************************
 ** meta-data of a process: its name, label and help.
 *******************************************************************************/
public class QProcessMetaData
{
   private String name;
   private String label;
   private String helpContent;
   /**
    * Null until withStep is called.
    */
   private ProcessStep step;



   public String getName()
   {
      return (name);
   }



   public QProcessMetaData withName(String name)
   {
      this.name = name;
      return (this);
   }



   public String getLabel()
   {
      return (label);
   }



   public QProcessMetaData withLabel(String label)
   {
      this.label = label;
      return (this);
   }



   public String getHelpContent()
   {
      return (helpContent);
   }



   public QProcessMetaData withHelpContent(String helpContent)
   {
      this.helpContent = helpContent;
      return (this);
   }



   public ProcessStep getStep()
   {
      return (step);
   }



   public QProcessMetaData withStep(ProcessStep step)
   {
      this.step = step;
      return (this);
   }

}
