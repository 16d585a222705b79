/*
 * Presents a core QueryJoin as an OpenAPI-described response component, answering each getter by
 * reading the wrapped join at call time. Its one derived value is the join name, which comes from
 * the join's metadata object rather than from a stored name.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIDescription;
import com.alnero.qqq.middleware.javalin.schemabuilder.annotations.OpenAPIExclude;

/*******************************************************************************
 ** Object used to define a SQL join when querying a table.
 **
 *******************************************************************************/
public class QueryJoin implements ToSchema
{
   /**
    * Fully qualified because this class shares the simple name QueryJoin with the core type it
    * wraps. Only the one-argument constructor sets it, and every getter reads it.
    */
   @OpenAPIExclude
   private com.alnero.qqq.backend.core.model.actions.tables.query.QueryJoin wrapped;



   /*******************************************************************************
    ** Constructor that wraps a core QueryJoin.
    *******************************************************************************/
   public QueryJoin(com.alnero.qqq.backend.core.model.actions.tables.query.QueryJoin wrapped)
   {
      this.wrapped = wrapped;
   }



   /*******************************************************************************
    ** no-arg constructor.
    *******************************************************************************/
   public QueryJoin()
   {
   }



   @OpenAPIDescription("Table being joined into the query by this QueryJoin")
   public String getJoinTable()
   {
      return wrapped.getJoinTable();
   }


   @OpenAPIDescription("Base table (or an alias) that this QueryJoin is joined against")
   public String getBaseTableOrAlias()
   {
      return wrapped.getBaseTableOrAlias();
   }


   @OpenAPIDescription("Name of a join to use in case the baseTable and joinTable have more than one")
   public String getJoinName()
   {
      // Flattens the join metadata object to its name. When the core join carries no metadata the
      // result is null. getJoinMetaData is called twice, once for the check and once for the read.
      return wrapped.getJoinMetaData() == null ? null : wrapped.getJoinMetaData().getName();
   }


   @OpenAPIDescription("Alias to apply to this table in the join query")
   public String getAlias()
   {
      return wrapped.getAlias();
   }


   @OpenAPIDescription("Whether or not to select values from the join table")
   public Boolean getSelect()
   {
      return wrapped.getSelect();
   }


   @OpenAPIDescription("Type of join being performed (SQL semantics)")
   public com.alnero.qqq.backend.core.model.actions.tables.query.QueryJoin.Type getType()
   {
      return wrapped.getType();
   }

}
