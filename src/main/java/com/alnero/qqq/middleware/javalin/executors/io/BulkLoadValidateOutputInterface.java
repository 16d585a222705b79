/*
 * Output contract with a single setter for the validation result, typed Object so any result
 * structure fits.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** output of BulkLoadValidateExecutor.
 *******************************************************************************/
public interface BulkLoadValidateOutputInterface extends AbstractMiddlewareOutputInterface
{
   void setResult(Object result);
}
