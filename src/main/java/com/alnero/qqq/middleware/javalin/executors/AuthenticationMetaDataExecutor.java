/*
 * Copies three things from the instance held in QContext onto the output: its authentication
 * meta-data, its branding, and the dashboard CSP sources that NextDashboardCspSources derives from
 * the whole instance.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.middleware.javalin.executors.io.AuthenticationMetaDataInput;
import com.alnero.qqq.middleware.javalin.executors.io.AuthenticationMetaDataOutputInterface;
import com.alnero.qqq.middleware.javalin.routeproviders.NextDashboardCspSources;

/*******************************************************************************
 ** executor that reports the instance's authentication meta-data, branding
 ** and dashboard CSP sources.
 **
 *******************************************************************************/
public class AuthenticationMetaDataExecutor extends AbstractMiddlewareExecutor<AuthenticationMetaDataInput, AuthenticationMetaDataOutputInterface>
{

   @Override
   public void execute(AuthenticationMetaDataInput authenticationMetaDataInput, AuthenticationMetaDataOutputInterface authenticationMetaDataOutputInterface) throws QException
   {
      // Nothing is read from the input; every value comes from the current QContext instance, so
      // each request against the same instance gets the same answer.
      authenticationMetaDataOutputInterface.setAuthenticationMetaData(QContext.getQInstance().getAuthentication());
      authenticationMetaDataOutputInterface.setBranding(QContext.getQInstance().getBranding());
      // CSP sources are computed from the full instance rather than read from a single field,
      // unlike the two lines above.
      authenticationMetaDataOutputInterface.setDashboardCspSources(NextDashboardCspSources.fromInstance(QContext.getQInstance()));
   }

}
