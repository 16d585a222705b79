package com.alnero.qqq.backend.core.model.metadata.processes;

import com.alnero.qqq.backend.core.exceptions.QException;

import java.io.Serializable;
import java.util.Map;

/*******************************************************************************
 ** a process's work: its row count, and running rows [from, to) (a throw fails them).
 *******************************************************************************/
public interface ProcessStep
{
   int countRows(Map<String, Serializable> values) throws QException;

   void runRows(Map<String, Serializable> values, int from, int to, ProcessStepContext context) throws QException;
}
