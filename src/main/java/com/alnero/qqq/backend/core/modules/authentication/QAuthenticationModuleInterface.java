package com.alnero.qqq.backend.core.modules.authentication;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.session.QSession;

import java.util.Map;

/*******************************************************************************
 ** turns a request's credential values (cookies sessionUUID and sessionId,
 ** headers Authorization and x-api-key) into a session, and says whether a
 ** session is still valid.
 *******************************************************************************/
public interface QAuthenticationModuleInterface
{
   QSession createSession(QInstance instance, Map<String, String> credentials) throws QException;

   boolean isSessionValid(QInstance instance, QSession session);
}
