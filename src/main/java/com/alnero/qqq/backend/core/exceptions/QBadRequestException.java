/*
 * Signals a request that is malformed or incomplete, such as a delivery with no folder chosen; as
 * a QUserFacingException, its message may be shown to the user.
 */
package com.alnero.qqq.backend.core.exceptions;

/*******************************************************************************
 ** the request itself is not valid.
 *******************************************************************************/
public class QBadRequestException extends QUserFacingException
{
   public QBadRequestException(String message)
   {
      super(message);
   }



   public QBadRequestException(String message, Throwable cause)
   {
      super(message, cause);
   }

}
