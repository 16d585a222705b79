package com.alnero.qqq.backend.core.jobs.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** what to run as a job: a process, its values, and optionally where to
 ** deliver its summary when it finishes.
 *******************************************************************************/
public class JobLaunchRequest implements Serializable
{
   private String                    processName;
   private Map<String, Serializable> values;
   private String                    deliveryDestination;
   private List<String>              deliveryTarget;



   public String getProcessName()
   {
      return (processName);
   }



   public void setProcessName(String processName)
   {
      this.processName = processName;
   }



   public JobLaunchRequest withProcessName(String processName)
   {
      this.processName = processName;
      return (this);
   }



   public Map<String, Serializable> getValues()
   {
      return (values);
   }



   public void setValues(Map<String, Serializable> values)
   {
      this.values = values;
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



   public void setDeliveryDestination(String deliveryDestination)
   {
      this.deliveryDestination = deliveryDestination;
   }



   public JobLaunchRequest withDeliveryDestination(String deliveryDestination)
   {
      this.deliveryDestination = deliveryDestination;
      return (this);
   }



   public List<String> getDeliveryTarget()
   {
      return (deliveryTarget);
   }



   public void setDeliveryTarget(List<String> deliveryTarget)
   {
      this.deliveryTarget = deliveryTarget;
   }



   public JobLaunchRequest withDeliveryTarget(List<String> deliveryTarget)
   {
      this.deliveryTarget = deliveryTarget;
      return (this);
   }

}
