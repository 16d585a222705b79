/*
 * Serves as the single output object for every bulk-load route by implementing each of their
 * output interfaces and keeping one result. Whichever setter runs last decides the body:
 * setUploadRef wraps the ref in an Upload record, and setResult stores any object as given.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadSuggestMappingOutputInterface;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadOutputInterface;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadUploadProfileOutputInterface;
import com.alnero.qqq.middleware.javalin.executors.io.BulkLoadValidateOutputInterface;

/*******************************************************************************
 ** output of the bulk-load routes; the response body is the result.
 *******************************************************************************/
public class BulkLoadResponseV1 implements BulkLoadUploadOutputInterface, BulkLoadUploadProfileOutputInterface, BulkLoadSuggestMappingOutputInterface, BulkLoadValidateOutputInterface
{
   /**
    * Shared by both setters, so a later call replaces an earlier result.
    */
   private Object result;



   /*******************************************************************************
    ** body of the upload route.
    *******************************************************************************/
   public record Upload(String uploadRef)
   {
      /**
       * Adds a bean-style getter alongside the record's own uploadRef() accessor.
       */
      public String getUploadRef()
      {
         return (uploadRef);
      }
   }



   public Object getResult()
   {
      return (result);
   }



   @Override
   public void setUploadRef(String uploadRef)
   {
      // For example, setUploadRef("abc") makes the result an Upload whose uploadRef is abc.
      this.result = new Upload(uploadRef);
   }



   @Override
   public void setResult(Object result)
   {
      this.result = result;
   }

}
