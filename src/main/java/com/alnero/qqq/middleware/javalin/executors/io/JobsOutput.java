/*
 * Mutable holder for the body a jobs operation answers with. It is typed Object so each operation
 * can set its own shape, and it stays null until setBody is called.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** output of JobsExecutor: the body it answers.
 *******************************************************************************/
public class JobsOutput implements AbstractMiddlewareOutputInterface
{
   private Object body;



   public Object getBody()
   {
      return (body);
   }



   public void setBody(Object body)
   {
      this.body = body;
   }

}
