package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** output of ProcessRunExecutor.
 *******************************************************************************/
public interface ProcessRunOutputInterface extends AbstractMiddlewareOutputInterface
{
   void setProcessUUID(String processUUID);

   void setJobUUID(String jobUUID);

   void setStatus(String status);
}
