/*
 * Derives a job owner's identity from a session. ensureSessionKeys stores the user's id under the
 * jobs_userId security key, and userId reads it back, preferring the key value and falling back to
 * the user's id reference.
 */
package com.alnero.qqq.backend.core.jobs;

import com.alnero.qqq.backend.core.model.session.QSession;

import java.io.Serializable;
import java.util.List;

/*******************************************************************************
 ** a job's owner: the session user's id, kept as its jobs_userId key value.
 *******************************************************************************/
public class DurableJobsSecurity
{

   public static void ensureSessionKeys(QSession session)
   {
      if(session != null && session.getUser() != null && session.getUser().getIdReference() != null)
      {
         // putIfAbsent keeps any existing jobs_userId value rather than overwriting it.
         session.getSecurityKeyValues().putIfAbsent("jobs_userId", List.of(session.getUser().getIdReference()));
      }
   }



   public static Serializable userId(QSession session)
   {
      List<Serializable> values = session == null ? null : session.getSecurityKeyValues().get("jobs_userId");
      // The first key value wins; with no key values, the user's id reference is used, and a null
      // session or null user gives null.
      return (values != null && !values.isEmpty() ? values.get(0) : session == null || session.getUser() == null ? null : session.getUser().getIdReference());
   }

}
