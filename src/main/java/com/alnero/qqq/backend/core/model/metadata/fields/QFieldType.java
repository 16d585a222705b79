package com.alnero.qqq.backend.core.model.metadata.fields;

/*******************************************************************************
 ** the types a field's values may have.
 *******************************************************************************/
public enum QFieldType
{
   STRING,
   INTEGER,
   DECIMAL,
   BOOLEAN,
   DATE,
   DATE_TIME
}
