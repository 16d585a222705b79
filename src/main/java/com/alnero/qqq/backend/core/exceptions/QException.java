/*
 * The checked base exception of the backend core; the constructor that takes a cause keeps the
 * underlying failure, such as an IOException, attached.
 */
package com.alnero.qqq.backend.core.exceptions;

/*******************************************************************************
 ** checked exception for all backend core failures.
 *******************************************************************************/
public class QException extends Exception
{
   public QException(String message)
   {
      super(message);
   }



   public QException(String message, Throwable cause)
   {
      super(message, cause);
   }

}
