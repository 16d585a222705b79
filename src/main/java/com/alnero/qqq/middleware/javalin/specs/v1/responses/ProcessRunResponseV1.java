package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.executors.io.ProcessRunOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

/*******************************************************************************
 ** answer of POST /processes/{processName}/run: the run's ids (jobUUID only while it still runs), status and row counts.
 *******************************************************************************/
public class ProcessRunResponseV1 implements ProcessRunOutputInterface, ToSchema
{
   private String  processUUID;
   private String  jobUUID;
   private String  status;
   private Integer rowsDone;
   private Integer rowsFailed;



   public String getProcessUUID()
   {
      return (processUUID);
   }



   public void setProcessUUID(String processUUID)
   {
      this.processUUID = processUUID;
   }



   public String getJobUUID()
   {
      return (jobUUID);
   }



   public void setJobUUID(String jobUUID)
   {
      this.jobUUID = jobUUID;
   }



   public String getStatus()
   {
      return (status);
   }



   public void setStatus(String status)
   {
      this.status = status;
   }



   public Integer getRowsDone()
   {
      return (rowsDone);
   }



   public void setRowsDone(Integer rowsDone)
   {
      this.rowsDone = rowsDone;
   }



   public Integer getRowsFailed()
   {
      return (rowsFailed);
   }



   public void setRowsFailed(Integer rowsFailed)
   {
      this.rowsFailed = rowsFailed;
   }

}
