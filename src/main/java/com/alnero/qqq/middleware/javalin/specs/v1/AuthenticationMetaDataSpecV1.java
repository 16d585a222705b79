/*
 * A fixed endpoint with no parameters. The constructor sets the method, path, operation id,
 * summary, executor and response type, and the two overrides let it run without a session and with
 * an empty input.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.middleware.javalin.executors.AuthenticationMetaDataExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.AuthenticationMetaDataInput;
import com.alnero.qqq.middleware.javalin.executors.io.AuthenticationMetaDataOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.AuthenticationMetaDataResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;

/*******************************************************************************
 ** GET /metaData/authentication: how to sign in, the branding, and the
 ** dashboard's CSP sources; needs no session.
 *******************************************************************************/
public class AuthenticationMetaDataSpecV1 extends AbstractEndpointSpec<AuthenticationMetaDataInput, AuthenticationMetaDataOutputInterface, AuthenticationMetaDataExecutor>
{

   public AuthenticationMetaDataSpecV1()
   {
      super(HttpMethod.GET, "/metaData/authentication", "getAuthenticationMetaData", "Authentication meta-data, branding and dashboard CSP sources", AuthenticationMetaDataExecutor::new, AuthenticationMetaDataResponseV1::new);
   }



   @Override
   public boolean isSessionRequired()
   {
      // Returning false lets UiApiInvoker run the executor even when the credentials resolve to no
      // session. In that case the temporary context carries a null session.
      return (false);
   }



   @Override
   public AuthenticationMetaDataInput buildInput(UiApiRequest request)
   {
      // Reads nothing from the request, so every call gets the same empty input.
      return (new AuthenticationMetaDataInput());
   }

}
