package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.actions.tables.UpdateAction;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.model.actions.tables.update.UpdateInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldType;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.realtime.RealtimeBus;
import com.alnero.qqq.backend.core.realtime.RealtimeMessage;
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



   private static UiApiResponse subscribe(MiddlewareServer server, String token, String connectionId, List<String> add)
   {
      return (server.getInvoker().invoke(new UiApiRequest().withMethod(HttpMethod.POST).withPath("/realtime/subscriptions")
         .withJsonBody(new RealtimeSubscriptionRequestV1().withConnectionId(connectionId).withAdd(add)).withCredentials(new UiApiCredentials(null, null, "Bearer " + token, null))));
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

               JsonNode answer = subscribe(server, "alice-token", connectionId, List.of("user:me", "table:person", "record:person:1", "table:secret", "user:2")).getJson();
               assertEquals("[\"user:me\",\"table:person\",\"record:person:1\"]", answer.get("active").toString());
               assertEquals("[\"table:secret\",\"user:2\"]", answer.get("refused").toString());
               assertEquals(404, subscribe(server, "bob-token", connectionId, List.of()).getStatus());

               QContext.init(instance, null);
               new UpdateAction().execute(new UpdateInput("person").withRecords(List.of(new QRecord().withValue("id", 1).withValue("firstName", "Ada").withValue("salary", 9))));
               QContext.clear();
               JsonNode changed = next(lines, "record.changed");
               assertEquals("record:person:1", changed.get("channel").asText());
               assertEquals("[\"id\",\"firstName\"]", changed.get("data").get("fields").toString());
               assertEquals("{\"table\":\"person\"}", next(lines, "table.changed").get("data").toString());

               RealtimeBus.get(instance).publish(new RealtimeMessage("user:1", "job.progress", Map.of("jobId", 1)));
               assertEquals("user:1", next(lines, "job.progress").get("channel").asText());
            }
         });
      }
      finally
      {
         server.stop();
      }
   }

}
