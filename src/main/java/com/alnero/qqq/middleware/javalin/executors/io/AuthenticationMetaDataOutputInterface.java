/*
 * Defines the setters through which the executor fills the authentication metadata response: the
 * authentication settings, the branding, and the dashboard CSP sources, given as lists of strings
 * under string keys.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.model.metadata.authentication.QAuthenticationMetaData;
import com.alnero.qqq.backend.core.model.metadata.branding.QBrandingMetaData;

import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** output of AuthenticationMetaDataExecutor.
 *******************************************************************************/
public interface AuthenticationMetaDataOutputInterface extends AbstractMiddlewareOutputInterface
{
   void setAuthenticationMetaData(QAuthenticationMetaData authenticationMetaData);

   void setBranding(QBrandingMetaData branding);

   void setDashboardCspSources(Map<String, List<String>> dashboardCspSources);
}
