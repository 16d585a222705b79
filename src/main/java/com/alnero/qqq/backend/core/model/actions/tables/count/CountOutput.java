package com.alnero.qqq.backend.core.model.actions.tables.count;

/*******************************************************************************
 ** output of CountAction: how many records match.
 *******************************************************************************/
public record CountOutput(Integer getCount)
{
}
