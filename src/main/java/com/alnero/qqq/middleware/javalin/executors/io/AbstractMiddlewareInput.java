package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** base class of every executor's input.
 *******************************************************************************/
public class AbstractMiddlewareInput
{
}
