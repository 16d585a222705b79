package com.alnero.qqq.backend.core.exceptions;

/*******************************************************************************
 ** the thing asked for does not exist (or may not be seen).
 *******************************************************************************/
public class QNotFoundException extends QUserFacingException
{
   public QNotFoundException(String message)
   {
      super(message);
   }



   public QNotFoundException(String message, Throwable cause)
   {
      super(message, cause);
   }

}
