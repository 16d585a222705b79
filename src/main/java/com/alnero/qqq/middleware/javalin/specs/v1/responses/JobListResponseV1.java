/*
 * Holds the jobs list answer: a page of job summaries, a count of active jobs and a generation
 * timestamp. Each field is set through a chainable with-method that returns this.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import java.util.List;

/*******************************************************************************
 ** answer of GET /jobs: a page of jobs and the count of active ones.
 *******************************************************************************/
public class JobListResponseV1 implements ToSchema
{
   private List<JobSummaryV1> jobs;
   /**
    * Set separately from jobs, so it need not equal the size of the page.
    */
   private Integer            activeCount;
   /**
    * Kept as a string; this class neither produces nor parses its format.
    */
   private String             generatedAt;



   public List<JobSummaryV1> getJobs()
   {
      return (jobs);
   }



   public JobListResponseV1 withJobs(List<JobSummaryV1> jobs)
   {
      this.jobs = jobs;
      return (this);
   }



   public Integer getActiveCount()
   {
      return (activeCount);
   }



   public JobListResponseV1 withActiveCount(Integer activeCount)
   {
      this.activeCount = activeCount;
      return (this);
   }



   public String getGeneratedAt()
   {
      return (generatedAt);
   }



   public JobListResponseV1 withGeneratedAt(String generatedAt)
   {
      this.generatedAt = generatedAt;
      return (this);
   }

}
