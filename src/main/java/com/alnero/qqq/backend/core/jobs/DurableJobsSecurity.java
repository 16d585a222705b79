package com.alnero.qqq.backend.core.jobs;

import com.alnero.qqq.backend.core.model.session.QSession;

import java.io.Serializable;
import java.util.List;

/*******************************************************************************
 ** the owner of jobs: the session user's id, kept on the session as the
 ** jobs_userId security key value.
 *******************************************************************************/
public class DurableJobsSecurity
{
   public static final String KEY = "jobs_userId";



   public static void ensureSessionKeys(QSession session)
   {
      if(session != null && session.getUser() != null && session.getUser().getIdReference() != null)
      {
         session.getSecurityKeyValues().putIfAbsent(KEY, List.of(session.getUser().getIdReference()));
      }
   }



   public static Serializable userId(QSession session)
   {
      List<Serializable> values = session == null ? null : session.getSecurityKeyValues().get(KEY);
      if(values != null && !values.isEmpty())
      {
         return (values.get(0));
      }
      return (session == null || session.getUser() == null ? null : session.getUser().getIdReference());
   }

}
