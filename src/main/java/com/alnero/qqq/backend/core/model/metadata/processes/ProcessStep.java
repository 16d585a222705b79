package com.alnero.qqq.backend.core.model.metadata.processes;

import com.alnero.qqq.backend.core.exceptions.QException;

import java.io.Serializable;
import java.util.Map;

/*******************************************************************************
 ** the work of a process: how many rows it has, and how to run rows [from, to)
 ** (0-based); throwing fails the whole chunk.
 *******************************************************************************/
public interface ProcessStep
{
   int countRows(Map<String, Serializable> values) throws QException;

   void runRows(Map<String, Serializable> values, int from, int to, ProcessStepContext context) throws QException;
}
