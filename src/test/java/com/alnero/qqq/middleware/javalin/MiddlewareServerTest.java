package com.alnero.qqq.middleware.javalin;

import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.session.QSession;
import com.alnero.qqq.backend.core.model.session.QUser;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiCredentials;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiInProcessSessions;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

/*******************************************************************************
 ** the started example: the authentication route, sessions and 401s.
 *******************************************************************************/
class MiddlewareServerTest
{
   private static MiddlewareServer server;



   @BeforeAll
   static void start() throws Exception
   {
      QInstance instance = ExampleServer.defineInstance();
      ExampleServer.loadData(instance);
      server = new MiddlewareServer(instance).start(0);
   }



   @AfterAll
   static void stop()
   {
      server.stop();
   }



   private HttpResponse<String> get(String path, String token) throws Exception
   {
      HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + server.getPort() + "/qqq/v1" + path));
      if(token != null)
      {
         request.header("Authorization", "Bearer " + token);
      }
      return (HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()));
   }



   @Test
   void authenticationMetaDataNeedsNoSession() throws Exception
   {
      HttpResponse<String> response = get("/metaData/authentication", null);
      assertEquals(200, response.statusCode());
      JsonNode body = JsonUtils.toObject(response.body(), JsonNode.class);
      assertEquals("stub", body.at("/authenticationMetaData/name").asText());
      assertEquals("https://cdn.example.com/logo.png", body.at("/branding/logo").asText());
      assertEquals("https://cdn.example.com", body.at("/dashboardCspSources/img-src/0").asText());
      assertEquals("https://login.example.com", body.at("/dashboardCspSources/connect-src/0").asText());
   }



   @Test
   void badTokenIsUnauthorized() throws Exception
   {
      assertEquals(401, get("/table/person/1", "no-such-token").statusCode());
      assertEquals(200, get("/table/person/1", ExampleServer.BOB_TOKEN).statusCode());
   }



   @Test
   void inProcessTokenWorksUntilRevokedOrExpired() throws Exception
   {
      QSession session = new QSession().withUuid("in-process").withUser(new QUser().withIdReference("1")).withPermissions(Set.of("person.read"));
      String token = UiApiInProcessSessions.register(session, Duration.ofMinutes(1));
      assertEquals(200, countPersons(token));
      UiApiInProcessSessions.revoke(token);
      assertEquals(401, countPersons(token));

      String shortLived = UiApiInProcessSessions.register(session, Duration.ofMillis(1));
      Thread.sleep(10);
      assertEquals(401, countPersons(shortLived));
   }



   private int countPersons(String token)
   {
      return (server.getInvoker().invoke(new UiApiRequest().withMethod(HttpMethod.POST).withPath("/table/{tableName}/count")
         .withPathParam("tableName", "person").withCredentials(UiApiCredentials.ofInProcessSession(token))).getStatus());
   }

}
