package com.alnero.qqq.backend.core.exceptions;

/*******************************************************************************
 ** unchecked exception for failures that callers cannot handle.
 *******************************************************************************/
public class QRuntimeException extends RuntimeException
{
   public QRuntimeException(String message, Throwable cause)
   {
      super(message, cause);
   }

}
