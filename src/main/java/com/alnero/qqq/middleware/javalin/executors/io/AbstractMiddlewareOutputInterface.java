package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** base interface of every executor's output.
 *******************************************************************************/
public interface AbstractMiddlewareOutputInterface
{
}
