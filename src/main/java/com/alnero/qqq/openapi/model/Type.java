package com.alnero.qqq.openapi.model;

/*******************************************************************************
 ** data types of an OpenAPI schema (serialised in lower case by Schema).
 *******************************************************************************/
public enum Type
{
   STRING,
   INTEGER,
   NUMBER,
   BOOLEAN,
   ARRAY,
   OBJECT
}
