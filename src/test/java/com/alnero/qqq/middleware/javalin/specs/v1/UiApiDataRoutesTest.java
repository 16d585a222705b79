package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.middleware.javalin.MiddlewareServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/*******************************************************************************
 ** the table, search and widget routes over HTTP against the example.
 *******************************************************************************/
public class UiApiDataRoutesTest
{
   static MiddlewareServer server;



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



   /*******************************************************************************
    ** status and JSON body of a call (POST when there is a body).
    *******************************************************************************/
   public static JsonNode http(int port, String path, String body, String token, int status) throws Exception
   {
      HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/qqq/v1" + path));
      if(token != null)
      {
         request.header("Authorization", "Bearer " + token);
      }
      request.method(body == null ? "GET" : "POST", body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
      HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
      assertEquals(status, response.statusCode(), response.body());
      return (new ObjectMapper().readTree(response.body()));
   }



   private static JsonNode call(String path, String body) throws Exception
   {
      return (http(server.getPort(), path, body, ExampleServer.ALICE_TOKEN, 200));
   }



   private static List<String> labels(JsonNode json, String key)
   {
      List<String> labels = new ArrayList<>();
      json.get(key).forEach(r -> labels.add(r.get("recordLabel").asText()));
      return (labels);
   }



   @Test
   void testQuery() throws Exception
   {
      JsonNode some = call("/table/person/query", """
         {"filter": {"criteria": [{"fieldName": "birthDate", "operator": "GREATER_THAN", "values": ["1979-01-01"]}]}}""");
      assertEquals(List.of("Ada Lovelace", "Alan Turing"), labels(some, "records"));
      assertEquals("1980-05-31", some.at("/records/0/displayValues/birthDate").asText());

      JsonNode or = call("/table/person/query", """
         {"filter": {"booleanOperator": "OR", "criteria": [{"fieldName": "firstName", "operator": "EQUALS", "values": ["Ada"]},
            {"fieldName": "lastName", "operator": "EQUALS", "values": ["Hopper"]}]}}""");
      assertEquals(List.of("Ada Lovelace", "Grace Hopper"), labels(or, "records"));

      JsonNode ordered = call("/table/person/query", """
         {"filter": {"orderBys": [{"fieldName": "birthDate", "isAscending": false}], "limit": 2}}""");
      assertEquals(List.of("Alan Turing", "Ada Lovelace"), labels(ordered, "records"));

      JsonNode joined = call("/table/person/query", """
         {"joins": [{"joinTable": "pet", "joinName": "personPet", "select": true, "type": "LEFT"}]}""");
      assertEquals(List.of("Ada Lovelace", "Ada Lovelace", "Alan Turing", "Grace Hopper"), labels(joined, "records"));
      assertEquals("Tom", joined.at("/records/1/values/pet.name").asText());
      assertEquals(true, joined.at("/records/2/values/pet.name").isMissingNode());
      assertEquals(3, call("/table/person/query", "{\"joins\": [{\"joinTable\": \"pet\"}]}").get("records").size());
   }



   @Test
   void testCountGetAndErrors() throws Exception
   {
      int port = server.getPort();
      assertEquals(2, call("/table/person/count", "{\"filter\": {\"criteria\": [{\"fieldName\": \"lastName\", \"operator\": \"CONTAINS\", \"values\": [\"O\"]}]}}").get("count").asInt());
      assertEquals(0, call("/table/person/query", "{\"filter\": {\"criteria\": [{\"fieldName\": \"id\", \"operator\": \"EQUALS\", \"values\": [9]}]}}").get("records").size());
      assertEquals("Alan Turing", call("/table/person/2", null).at("/record/recordLabel").asText());
      http(port, "/table/person/99", null, ExampleServer.ALICE_TOKEN, 404);
      http(port, "/table/nothing/count", "{}", ExampleServer.ALICE_TOKEN, 404);
      http(port, "/table/pet/count", "{}", ExampleServer.BOB_TOKEN, 403);
      http(port, "/table/person/query", "{\"joins\": [{\"joinTable\": \"pet\"}]}", ExampleServer.BOB_TOKEN, 403);
      http(port, "/table/person/query", "{\"filter\": {\"criteria\": [{\"operator\": \"LIKE\"}]}}", ExampleServer.ALICE_TOKEN, 400);
      http(port, "/table/person/count", "{}", null, 401);
   }



   @Test
   void testSearchAndWidget() throws Exception
   {
      JsonNode results = call("/search", "{\"searchTerm\": \"EX\", \"tableNames\": [\"person\", \"pet\"], \"limitPerTable\": 2}");
      assertEquals(List.of("Ada Lovelace", "Alan Turing", "Rex"), labels(results, "results"));
      assertEquals("Pet", results.at("/results/2/tableLabel").asText());
      assertEquals("1", results.at("/results/2/recordId").asText());
      assertEquals(3, http(server.getPort(), "/search", "{\"searchTerm\": \"ex\", \"tableNames\": [\"person\", \"pet\"]}", ExampleServer.BOB_TOKEN, 200).get("results").size());
      http(server.getPort(), "/search", "{\"searchTerm\": \" \"}", ExampleServer.ALICE_TOKEN, 400);

      JsonNode widget = call("/widget/personCount", "{}");
      assertEquals("statistics", widget.get("type").asText());
      assertEquals(3, widget.get("count").asInt());
      assertEquals("See all persons\nin the person table", widget.get("footerText").asText());
      http(server.getPort(), "/widget/nothing", "{}", ExampleServer.ALICE_TOKEN, 404);
   }

}
