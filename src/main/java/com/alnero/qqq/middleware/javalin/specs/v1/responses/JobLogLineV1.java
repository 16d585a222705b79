/*
 * Represents one job log line, with an id, a level, a message and a creation time, exposed only
 * through getters.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

/*******************************************************************************
 ** one line of a job's log.
 *******************************************************************************/
public class JobLogLineV1 implements ToSchema
{
   private Integer id;
   private String  level;
   private String  message;
   private String  createdAt;



   public Integer getId()
   {
      return (id);
   }



   public String getLevel()
   {
      return (level);
   }



   public String getMessage()
   {
      return (message);
   }



   public String getCreatedAt()
   {
      return (createdAt);
   }

}
