package com.alnero.qqq.backend.core.model.metadata.processes;

/*******************************************************************************
 ** what a running step reports: log lines and rows that failed.
 *******************************************************************************/
public interface ProcessStepContext
{
   void log(String message);

   void rowFailed(int row, String message);
}
