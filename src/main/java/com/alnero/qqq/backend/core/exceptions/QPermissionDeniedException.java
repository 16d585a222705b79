/*
 * Signals a missing permission; it extends QException directly rather than QUserFacingException,
 * so it sits outside the user-facing branch of the hierarchy.
 */
package com.alnero.qqq.backend.core.exceptions;

/*******************************************************************************
 ** the session lacks a permission the action needs.
 *******************************************************************************/
public class QPermissionDeniedException extends QException
{
   public QPermissionDeniedException(String message)
   {
      super(message);
   }



   public QPermissionDeniedException(String message, Throwable cause)
   {
      super(message, cause);
   }

}
