package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.actions.tables.UpdateAction;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.model.actions.tables.update.UpdateInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldType;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.middleware.javalin.MiddlewareServer;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiCredentials;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiResponse;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.RealtimeSubscriptionRequestV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

/*******************************************************************************
 ** the started example over HTTP: stream, subscriptions, the events of a change.
 *******************************************************************************/
class RealtimeSpecV1Test
{

   private static JsonNode next(Iterator<String> lines, String event) throws Exception
   {
      while(!lines.next().equals("event: " + event))
      {
      }
      return (JsonUtils.getObjectMapper().readTree(lines.next().substring("data: ".length())));
   }



   private static UiApiResponse post(MiddlewareServer server, String token, String path, Object body)
   {
      return (server.getInvoker().invoke(new UiApiRequest().withMethod(HttpMethod.POST).withPath(path).withPathParam("processName", "personEmails")
         .withJsonBody(body).withCredentials(new UiApiCredentials(null, null, "Bearer " + token, null))));
   }



   @Test
   void streamSubscriptionsAndChanges() throws Exception
   {
      QInstance instance = ExampleServer.defineInstance();
      instance.withTable(new QTableMetaData().withName("secret").withField(new QFieldMetaData("id", QFieldType.INTEGER)));
      instance.getTable("person").withField(new QFieldMetaData("salary", QFieldType.INTEGER).withPermission("person.salary"));
      ExampleServer.loadData(instance);
      MiddlewareServer server = new MiddlewareServer(instance).start(0);
      try(HttpClient client = HttpClient.newHttpClient())
      {
         assertTimeoutPreemptively(Duration.ofSeconds(20), () ->
         {
            HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + server.getPort() + "/qqq/v1/realtime/stream")).header("Authorization", "Bearer alice-token").build();
            HttpResponse<Stream<String>> response = client.send(request, HttpResponse.BodyHandlers.ofLines());
            try(Stream<String> body = response.body())
            {
               Iterator<String> lines = body.iterator();
               String connectionId = next(lines, "hello").get("data").get("connectionId").asText();

               List<String> add = List.of("user:me", "table:person", "record:person:1", "table:secret", "user:2");
               JsonNode answer = post(server, "alice-token", "/realtime/subscriptions", new RealtimeSubscriptionRequestV1().withConnectionId(connectionId).withAdd(add)).getJson();
               assertEquals("[\"user:me\",\"table:person\",\"record:person:1\"]", answer.get("active").toString());
               assertEquals("[\"table:secret\",\"user:2\"]", answer.get("refused").toString());
               assertEquals(404, post(server, "bob-token", "/realtime/subscriptions", new RealtimeSubscriptionRequestV1().withConnectionId(connectionId)).getStatus());

               int jobId = post(server, "alice-token", "/processes/{processName}/job", Map.of("values", Map.of())).getJson().get("jobId").asInt();
               JsonNode changed = next(lines, "record.changed");
               assertEquals("record:person:1", changed.get("channel").asText());
               assertEquals(JsonUtils.getObjectMapper().readTree("{\"table\":\"person\",\"pk\":1,\"changedBy\":\"1\",\"fields\":[\"id\",\"email\"]}"), changed.get("data"));
               assertEquals("{\"table\":\"person\"}", next(lines, "table.changed").get("data").toString());
               JsonNode progress = next(lines, "job.progress");
               assertEquals("user:1", progress.get("channel").asText());
               assertEquals(jobId, progress.get("data").get("jobId").asInt());

               QContext.init(instance, null);
               new UpdateAction().execute(new UpdateInput("person").withRecords(List.of(new QRecord().withValue("id", 1).withValue("salary", 9))));
               QContext.clear();
               assertEquals("[\"id\"]", next(lines, "record.changed").get("data").get("fields").toString());
            }
         });
      }
      finally
      {
         server.stop();
      }
   }

}
