/*
 * Output contract whose only setter receives the reference string for a stored upload; the profile
 * and validate inputs carry a field of the same name, uploadRef.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** output of BulkLoadUploadExecutor.
 *******************************************************************************/
public interface BulkLoadUploadOutputInterface extends AbstractMiddlewareOutputInterface
{
   void setUploadRef(String uploadRef);
}
