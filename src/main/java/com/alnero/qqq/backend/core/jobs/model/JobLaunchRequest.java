/*
 * Names a process to run, its input values, and an optional delivery destination and target path
 * for the finished job's summary. The runtime stores the request as JSON on the job record and
 * reads it back for every run, retry and run-again.
 */
package com.alnero.qqq.backend.core.jobs.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** a process to run, its values, and where to deliver its summary (optional).
 *******************************************************************************/
public class JobLaunchRequest
{
   private String                    processName;
   private Map<String, Serializable> values;
   private String                    deliveryDestination;
   /**
    * Folder names counted from the destination's root, one per level, as the folder destination's
    * resolve expects.
    */
   private List<String>              deliveryTarget;



   public String getProcessName()
   {
      return (processName);
   }



   public JobLaunchRequest withProcessName(String processName)
   {
      this.processName = processName;
      return (this);
   }



   public Map<String, Serializable> getValues()
   {
      // A null map yields a fresh empty map on every call, so entries put into that result are not
      // kept on the request.
      return (values == null ? new LinkedHashMap<>() : values);
   }



   public JobLaunchRequest withValues(Map<String, Serializable> values)
   {
      this.values = values;
      return (this);
   }



   public String getDeliveryDestination()
   {
      return (deliveryDestination);
   }



   public List<String> getDeliveryTarget()
   {
      return (deliveryTarget);
   }

}
