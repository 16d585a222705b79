package com.alnero.qqq.middleware.javalin.schemabuilder;

import com.alnero.qqq.openapi.model.Schema;

/*******************************************************************************
 ** a class that can describe itself as an OpenAPI schema (by default, by
 ** reflecting its getters).
 *******************************************************************************/
public interface ToSchema
{
   default Schema toSchema()
   {
      return (new SchemaBuilder().classToSchema(getClass()));
   }
}
