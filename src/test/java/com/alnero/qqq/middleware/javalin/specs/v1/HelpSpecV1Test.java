package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.middleware.javalin.MiddlewareServer;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiCredentials;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiResponse;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;

/*******************************************************************************
 ** help search ranking, limit and blank query; coverage of person's fields.
 *******************************************************************************/
class HelpSpecV1Test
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



   private JsonNode get(String path, String query, int status) throws Exception
   {
      HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + server.getPort() + "/qqq/v1" + path + "?" + query))
         .header("Authorization", "Bearer " + ExampleServer.BOB_TOKEN).build(), HttpResponse.BodyHandlers.ofString());
      assertEquals(status, response.statusCode());
      return (JsonUtils.toObject(response.body(), JsonNode.class));
   }



   @Test
   void searchRanksAndLimits() throws Exception
   {
      JsonNode results = get("/help/search", "query=contact+reports&limit=2", 200).get("results");
      assertEquals(2, results.size());
      assertEquals("field:person.email", results.at("/0/key").asText());
      assertEquals(2, results.at("/0/matchedWords").asInt());
      assertEquals("table:person", results.at("/1/key").asText());

      results = get("/help/search", "query=given+name&limit=1", 200).get("results");
      assertEquals(1, results.size());
      assertEquals("field:person.firstName", results.at("/0/key").asText());

      get("/help/search", "query=+", 400);
   }



   @Test
   void coverageOfPersonFields()
   {
      UiApiRequest request = new UiApiRequest().withMethod(HttpMethod.GET).withPath("/help/coverage")
         .withQueryParam("kind", "field").withQueryParam("parentKey", "table:person").withQueryParam("missingOnly", "true")
         .withCredentials(new UiApiCredentials(null, null, "Bearer " + ExampleServer.ALICE_TOKEN, null));
      UiApiResponse response = server.getInvoker().invoke(request);
      JsonNode body = response.getJson();
      assertEquals(5, body.at("/totals/total").asInt());
      assertEquals(2, body.at("/totals/withHelp").asInt());
      assertEquals(3, body.get("entries").size());
      body.get("entries").forEach(e -> assertEquals(false, e.get("hasHelp").asBoolean()));
      assertEquals("field:person.id", body.at("/entries/0/key").asText());
   }

}
