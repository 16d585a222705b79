package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** input of AuthenticationMetaDataExecutor (it carries nothing).
 *******************************************************************************/
public class AuthenticationMetaDataInput extends AbstractMiddlewareInput
{
}
