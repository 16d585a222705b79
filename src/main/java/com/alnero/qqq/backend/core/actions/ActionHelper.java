/*
 * Holds a session check that actions share: it reads the session and the instance from QContext
 * and asks the instance's authentication module whether that session is still valid.
 */
package com.alnero.qqq.backend.core.actions;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.tables.AbstractTableActionInput;
import com.alnero.qqq.backend.core.model.metadata.QInstance;

/*******************************************************************************
 ** checks shared by actions.
 *******************************************************************************/
public class ActionHelper
{

   /*******************************************************************************
    ** fail unless the authentication module says the session in context is
    ** still valid.
    *******************************************************************************/
   public static void validateSession(AbstractTableActionInput input) throws QException
   {
      QInstance instance = QContext.getQInstance();
      // The null test runs first, so the module's isSessionValid never receives a null session. A
      // missing session and an invalid one both give the same exception.
      if(QContext.getQSession() == null || !instance.getAuthentication().getModule().isSessionValid(instance, QContext.getQSession()))
      {
         throw (new QException("Session is not valid."));
      }
   }

}
