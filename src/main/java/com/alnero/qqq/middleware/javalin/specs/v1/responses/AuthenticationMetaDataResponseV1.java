/*
 * Holds the body of the authentication metadata route: the authentication metadata, the branding
 * and a map of dashboard source lists, each stored as given. The setters implement the output
 * interface that the executor fills, and the getters expose the values for the response.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.backend.core.model.metadata.authentication.QAuthenticationMetaData;
import com.alnero.qqq.backend.core.model.metadata.branding.QBrandingMetaData;
import com.alnero.qqq.middleware.javalin.executors.io.AuthenticationMetaDataOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** body of GET /metaData/authentication.
 *******************************************************************************/
public class AuthenticationMetaDataResponseV1 implements AuthenticationMetaDataOutputInterface, ToSchema
{
   private QAuthenticationMetaData   authenticationMetaData;
   private QBrandingMetaData         branding;
   /**
    * Each key maps to a list of strings. The map is stored by reference and not copied, so later
    * changes to it show in the response.
    */
   private Map<String, List<String>> dashboardCspSources;



   public QAuthenticationMetaData getAuthenticationMetaData()
   {
      return (authenticationMetaData);
   }



   @Override
   public void setAuthenticationMetaData(QAuthenticationMetaData authenticationMetaData)
   {
      this.authenticationMetaData = authenticationMetaData;
   }



   public QBrandingMetaData getBranding()
   {
      return (branding);
   }



   @Override
   public void setBranding(QBrandingMetaData branding)
   {
      this.branding = branding;
   }



   public Map<String, List<String>> getDashboardCspSources()
   {
      return (dashboardCspSources);
   }



   @Override
   public void setDashboardCspSources(Map<String, List<String>> dashboardCspSources)
   {
      this.dashboardCspSources = dashboardCspSources;
   }

}
