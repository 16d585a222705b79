package com.alnero.qqq.backend.core.model.actions.tables.insert;

import com.alnero.qqq.backend.core.model.data.QRecord;

import java.util.List;

/*******************************************************************************
 ** output of InsertAction and UpdateAction: the records as stored.
 *******************************************************************************/
public record InsertOutput(List<QRecord> getRecords)
{
}
