package com.alnero.qqq.backend.core.exceptions;

/*******************************************************************************
 ** an exception whose message may be shown to a user.
 *******************************************************************************/
public class QUserFacingException extends QException
{
   public QUserFacingException(String message)
   {
      super(message);
   }



   public QUserFacingException(String message, Throwable cause)
   {
      super(message, cause);
   }

}
