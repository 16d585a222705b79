/*
 * Maps tokens to prebuilt sessions. createSession takes the token from a Bearer header, or else
 * x-api-key, sessionId or sessionUUID, and returns a clone. isSessionValid matches by uuid, so
 * endToken invalidates sessions already handed out.
 */
package com.alnero.qqq.stubs;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.session.QSession;
import com.alnero.qqq.backend.core.model.session.QUser;
import com.alnero.qqq.backend.core.modules.authentication.QAuthenticationModuleInterface;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/*******************************************************************************
 ** STAND-IN for a sign-in service: a table of tokens -> users (id, name,
 ** permissions) given in code. A bearer token, x-api-key, or the sessionId or
 ** sessionUUID cookie names a token; one token always gives the same session
 ** uuid. endToken makes a token's sessions invalid.
 *******************************************************************************/
public class StubAuthenticationModule implements QAuthenticationModuleInterface
{
   private final Map<String, QSession> sessions = new ConcurrentHashMap<>();



   public StubAuthenticationModule withUser(String token, String userId, String fullName, Set<String> permissions)
   {
      sessions.put(token, new QSession()
         .withUuid(UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString())
         .withUser(new QUser().withIdReference(userId).withFullName(fullName))
         .withPermissions(permissions));
      return (this);
   }



   public void endToken(String token)
   {
      sessions.remove(token);
   }



   @Override
   public QSession createSession(QInstance instance, Map<String, String> credentials) throws QException
   {
      String authorization = credentials.get("Authorization");
      String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7)
         : credentials.getOrDefault("x-api-key", credentials.getOrDefault("sessionId", credentials.get("sessionUUID")));
      QSession session = token == null ? null : sessions.get(token);
      if(session == null)
      {
         throw (new QException("Unknown token."));
      }
      try
      {
         return (session.clone());
      }
      catch(CloneNotSupportedException e)
      {
         throw (new QException("Could not copy session", e));
      }
   }



   @Override
   public boolean isSessionValid(QInstance instance, QSession session)
   {
      return (session != null && sessions.values().stream().anyMatch(s -> s.getUuid().equals(session.getUuid())));
   }

}
