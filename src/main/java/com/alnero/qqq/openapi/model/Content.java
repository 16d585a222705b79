package com.alnero.qqq.openapi.model;

import com.fasterxml.jackson.annotation.JsonInclude;

/*******************************************************************************
 ** the schema of one content type.
 *******************************************************************************/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Content
{
   private Schema schema;



   public Schema getSchema()
   {
      return (schema);
   }



   public Content withSchema(Schema schema)
   {
      this.schema = schema;
      return (this);
   }

}
