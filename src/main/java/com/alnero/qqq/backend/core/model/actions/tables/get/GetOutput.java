package com.alnero.qqq.backend.core.model.actions.tables.get;

import com.alnero.qqq.backend.core.model.data.QRecord;

/*******************************************************************************
 ** output of GetAction: the record, or null.
 *******************************************************************************/
public record GetOutput(QRecord getRecord)
{
}
