/*
 * Wraps one slf4j Logger per class, made through getLogger, and forwards debug, info and warn
 * messages to it unchanged.
 */
package com.alnero.qqq.backend.core.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*******************************************************************************
 ** thin logging facade over slf4j.
 *******************************************************************************/
public class QLogger
{
   private final Logger logger;



   /**
    * Private, so instances come only from getLogger.
    */
   private QLogger(Logger logger)
   {
      this.logger = logger;
   }



   public static QLogger getLogger(Class<?> c)
   {
      return (new QLogger(LoggerFactory.getLogger(c)));
   }



   /**
    * The throwable is passed along so slf4j can log its stack trace.
    */
   public void debug(String message, Throwable t)
   {
      logger.debug(message, t);
   }



   public void info(String message)
   {
      logger.info(message);
   }



   public void warn(String message, Throwable t)
   {
      logger.warn(message, t);
   }

}
