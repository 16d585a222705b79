package com.alnero.qqq.backend.core.model.actions.tables.query;

import com.alnero.qqq.backend.core.model.data.QRecord;

import java.util.List;

/*******************************************************************************
 ** output of QueryAction: the records found.
 *******************************************************************************/
public record QueryOutput(List<QRecord> getRecords)
{
}
