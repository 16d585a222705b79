package com.alnero.qqq.middleware.javalin.executors.io;

import java.io.Serializable;
import java.util.Map;

/*******************************************************************************
 ** input of ProcessRunExecutor: the process and its values.
 *******************************************************************************/
public class ProcessRunInput extends AbstractMiddlewareInput
{
   private String                    processName;
   private Map<String, Serializable> values;



   public String getProcessName()
   {
      return (processName);
   }



   public ProcessRunInput withProcessName(String processName)
   {
      this.processName = processName;
      return (this);
   }



   public Map<String, Serializable> getValues()
   {
      return (values);
   }



   public ProcessRunInput withValues(Map<String, Serializable> values)
   {
      this.values = values;
      return (this);
   }

}
