/*
 * Extends the job summary with progress, free-form summary data and the names of the actions the
 * job offers, all set through plain setters.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import java.util.List;

/*******************************************************************************
 ** a job with its progress, summary data and the actions it offers.
 *******************************************************************************/
public class JobDetailV1 extends JobSummaryV1
{
   private JobProgressV1 progress;
   /**
    * Typed as Object, so any structure set here is serialized as it stands.
    */
   private Object        summary;
   /**
    * Action names as strings; nothing here checks them.
    */
   private List<String>  actions;



   public JobProgressV1 getProgress()
   {
      return (progress);
   }



   public void setProgress(JobProgressV1 progress)
   {
      this.progress = progress;
   }



   public Object getSummary()
   {
      return (summary);
   }



   public void setSummary(Object summary)
   {
      this.summary = summary;
   }



   public List<String> getActions()
   {
      return (actions);
   }



   public void setActions(List<String> actions)
   {
      this.actions = actions;
   }

}
