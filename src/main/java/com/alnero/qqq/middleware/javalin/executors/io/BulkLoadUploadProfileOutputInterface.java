/*
 * Output contract with a single setter for the profile result, typed Object so the result's shape
 * is not fixed here.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** output of BulkLoadUploadProfileExecutor.
 *******************************************************************************/
public interface BulkLoadUploadProfileOutputInterface extends AbstractMiddlewareOutputInterface
{
   void setResult(Object result);
}
