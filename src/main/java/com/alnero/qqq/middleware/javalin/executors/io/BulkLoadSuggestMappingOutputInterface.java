/*
 * Output contract with one setter that receives the suggested mapping as an untyped Object, so any
 * structure can be handed back.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** output of BulkLoadSuggestMappingExecutor.
 *******************************************************************************/
public interface BulkLoadSuggestMappingOutputInterface extends AbstractMiddlewareOutputInterface
{
   void setResult(Object result);
}
