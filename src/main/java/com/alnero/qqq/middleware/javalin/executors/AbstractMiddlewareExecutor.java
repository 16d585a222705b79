/*
 * Base type for middleware executors: each subclass takes a typed input and fills a
 * caller-supplied output object in one execute call, which may throw QException.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;

/*******************************************************************************
 ** Shared superclass for middleware executor
 **
 *******************************************************************************/
public abstract class AbstractMiddlewareExecutor<INPUT extends AbstractMiddlewareInput, OUTPUT extends AbstractMiddlewareOutputInterface>
{
   /**
    * Results are written into the given output rather than returned, so the caller creates the
    * output object and reads it afterwards.
    */
   public abstract void execute(INPUT input, OUTPUT output) throws QException;

}
