/*
 * Runs against the example server started by ExampleFixture to check who may reach which route:
 * the authentication metadata needs no token, bearer tokens are checked on other routes, and
 * sessions registered in-process work only until they are revoked or expire. Some calls go over
 * real HTTP and others through the server's invoker.
 */
package com.alnero.qqq.middleware.javalin;

import com.alnero.qqq.backend.core.model.session.QSession;
import com.alnero.qqq.backend.core.model.session.QUser;
import com.alnero.qqq.example.ExampleFixture;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiCredentials;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiInProcessSessions;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

/*******************************************************************************
 ** the started example: the authentication route, sessions and 401s.
 *******************************************************************************/
class MiddlewareServerTest extends ExampleFixture
{
   /**
    * Passes a null token, so a 200 here shows this route is served without any session, together
    * with the branding and CSP sources the example declares.
    */
   @Test
   void authenticationMetaDataNeedsNoSession() throws Exception
   {
      JsonNode body = ExampleFixture.http(server, 200, null, "GET", "/metaData/authentication", null);
      assertEquals("stub", body.at("/authenticationMetaData/name").asText());
      assertEquals("https://cdn.example.com/logo.png", body.at("/branding/logo").asText());
      assertEquals("https://cdn.example.com", body.at("/dashboardCspSources/img-src/0").asText());
      assertEquals("https://login.example.com", body.at("/dashboardCspSources/connect-src/0").asText());
   }



   /**
    * The same route answers 401 for an unknown token and 200 for Bob's, so the 401 comes from the
    * token and not from the route.
    */
   @Test
   void badTokenIsUnauthorized() throws Exception
   {
      ExampleFixture.http(server, 401, "no-such-token", "GET", "/table/person/1", null);
      ExampleFixture.http(server, 200, ExampleServer.BOB_TOKEN, "GET", "/table/person/1", null);
   }



   /**
    * One session is registered twice: once with a minute to live and then revoked, and once with 1
    * ms to live and then left to expire during a 10 ms sleep.
    */
   @Test
   void inProcessTokenWorksUntilRevokedOrExpired() throws Exception
   {
      // Grants only person.read, which is enough for the count route used below.
      QSession session = new QSession().withUuid("in-process").withUser(new QUser().withIdReference("1")).withPermissions(Set.of("person.read"));
      String token = UiApiInProcessSessions.register(session, Duration.ofMinutes(1));
      assertEquals(200, countPersons(token));
      UiApiInProcessSessions.revoke(token);
      assertEquals(401, countPersons(token));

      String shortLived = UiApiInProcessSessions.register(session, Duration.ofMillis(1));
      Thread.sleep(10);
      assertEquals(401, countPersons(shortLived));
   }



   /**
    * Goes through the invoker with in-process credentials and returns the status without asserting
    * it, so callers can expect either 200 or 401.
    */
   private int countPersons(String token)
   {
      return (server.getInvoker().invoke(new UiApiRequest().withMethod(HttpMethod.POST).withPath("/table/{tableName}/count")
         .withPathParam("tableName", "person").withCredentials(UiApiCredentials.ofInProcessSession(token))).getStatus());
   }

}
