/*
 * Starts the example server with an instance in which person's email needs the person.email
 * permission, then opens the realtime event stream as alice and reads it line by line. The hello
 * event gives the connection id, which the subscriptions route takes when adding channels. The
 * personEmails job then produces record, table and job events, which must arrive on the subscribed
 * channels. The server is stopped in a finally block.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.middleware.javalin.MiddlewareServer;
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

import static com.alnero.qqq.example.ExampleFixture.call;
import static com.alnero.qqq.example.ExampleFixture.start;
import static com.alnero.qqq.openapi.model.HttpMethod.POST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

/*******************************************************************************
 ** the started example over HTTP: stream, subscriptions, the events of a change
 ** (without the fields the user may not see).
 *******************************************************************************/
class RealtimeSpecV1Test
{

   /**
    * Skips lines until one reads "event: " plus the name, then parses the very next line after its
    * "data: " prefix. If the event never comes this blocks, bounded only by the test's timeout.
    */
   private static JsonNode next(Iterator<String> lines, String event) throws Exception
   {
      while(!lines.next().equals("event: " + event))
      {
      }
      return (JsonUtils.toObject(lines.next().substring("data: ".length()), JsonNode.class));
   }



   @Test
   void streamSubscriptionsAndChanges() throws Exception
   {
      // A fresh instance keeps the email permission out of other tests' instances.
      QInstance instance = ExampleServer.defineInstance();
      instance.getTable("person").getField("email").withPermission("person.email");
      MiddlewareServer server = start(instance);
      try
      {
         // Runs the stream reads on another thread and aborts them after 20 seconds, so a blocking
         // read cannot hang the test.
         assertTimeoutPreemptively(Duration.ofSeconds(20), () ->
         {
            HttpRequest stream = HttpRequest.newBuilder(URI.create("http://localhost:" + server.getPort() + "/qqq/v1/realtime/stream")).header("Authorization", "Bearer alice-token").build();
            // ofLines yields the body lazily as it arrives, and closing the stream ends the
            // connection.
            try(Stream<String> body = HttpClient.newHttpClient().send(stream, HttpResponse.BodyHandlers.ofLines()).body())
            {
               Iterator<String> lines = body.iterator();
               String connectionId = next(lines, "hello").get("data").get("connectionId").asText();

               List<String> add = List.of("user:me", "table:person", "record:person:1", "table:jobs_log", "user:2");
               JsonNode answer = call(server, 200, "alice-token", POST, "/realtime/subscriptions", Map.of("connectionId", connectionId, "add", add));
               // alice may join her own user channel, the person table and one of its records;
               // jobs_log and another user's channel are refused and not added.
               assertEquals("[\"user:me\",\"table:person\",\"record:person:1\"]", answer.get("active").toString());
               assertEquals("[\"table:jobs_log\",\"user:2\"]", answer.get("refused").toString());
               // Only the owner of a connection may change its subscriptions; bob gets 404.
               call(server, 404, "bob-token", POST, "/realtime/subscriptions", Map.of("connectionId", connectionId));

               int jobId = call(server, 200, "alice-token", POST, "/processes/{processName}/job", Map.of("values", Map.of()), "processName", "personEmails").get("jobId").asInt();
               // next skips any events in between, so only the relative order of these three
               // events is checked.
               JsonNode changed = next(lines, "record.changed");
               assertEquals("record:person:1", changed.get("channel").asText());
               // The change names key 1 and alice's user id, and lists only id among the fields.
               assertEquals(JsonUtils.toObject("{\"table\":\"person\",\"pk\":1,\"changedBy\":\"1\",\"fields\":[\"id\"]}", JsonNode.class), changed.get("data"));
               assertEquals("{\"table\":\"person\"}", next(lines, "table.changed").get("data").toString());
               JsonNode progress = next(lines, "job.progress");
               // The job's progress goes to alice's user channel, user:1, which reaches her
               // through the user:me subscription.
               assertEquals("user:1", progress.get("channel").asText());
               assertEquals(jobId, progress.get("data").get("jobId").asInt());
            }
         });
      }
      finally
      {
         server.stop();
      }
   }

}
