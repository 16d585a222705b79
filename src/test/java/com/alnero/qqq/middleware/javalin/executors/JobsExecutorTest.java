package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.actions.tables.GetAction;
import com.alnero.qqq.backend.core.actions.tables.InsertAction;
import com.alnero.qqq.backend.core.actions.tables.UpdateAction;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.jobs.runtime.DurableJobsRuntime;
import com.alnero.qqq.backend.core.model.actions.tables.insert.InsertInput;
import com.alnero.qqq.backend.core.model.actions.tables.update.UpdateInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.realtime.RealtimeBus;
import com.alnero.qqq.backend.core.realtime.RealtimeMessage;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.middleware.javalin.MiddlewareServer;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiCredentials;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiResponse;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import static com.alnero.qqq.openapi.model.HttpMethod.GET;
import static com.alnero.qqq.openapi.model.HttpMethod.POST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/*******************************************************************************
 ** durable jobs on the started example (20 persons, chunks of 5): launch,
 ** failures and retry, cancel, inline runs and track, list and two users.
 *******************************************************************************/
class JobsExecutorTest
{
   private static final String ALICE = ExampleServer.ALICE_TOKEN;
   private static final String BOB   = ExampleServer.BOB_TOKEN;

   private QInstance        instance;
   private MiddlewareServer server;



   @BeforeEach
   void start() throws Exception
   {
      instance = ExampleServer.defineInstance();
      ExampleServer.loadData(instance);
      QContext.init(instance, null);
      new InsertAction().execute(new InsertInput("person").withRecords(IntStream.range(4, 21).mapToObj(i -> new QRecord().withValue("firstName", "P").withValue("lastName", "N" + i)).toList()));
      QContext.clear();
      DurableJobsRuntime.start(instance).getSettings().withChunkSize(5).withInlineWaitMillis(500);
      server = new MiddlewareServer(instance).start(0);
   }



   @AfterEach
   void stop()
   {
      server.stop();
   }



   private JsonNode call(int status, String token, HttpMethod method, String path, Object body, String... params)
   {
      UiApiRequest request = new UiApiRequest().withMethod(method).withPath(path).withCredentials(new UiApiCredentials(null, null, "Bearer " + token, null));
      for(String param : params)
      {
         String[] pair = param.split("=", 2);
         if(path.contains("{" + pair[0] + "}"))
         {
            request.withPathParam(pair[0], pair[1]);
         }
         else
         {
            request.withQueryParam(pair[0], pair[1]);
         }
      }
      UiApiResponse response = server.getInvoker().invoke(body == null ? request : request.withJsonBody(body));
      assertEquals(status, response.getStatus(), () -> String.valueOf(response.getBody()));
      return (response.getJson());
   }



   private int launch(Map<String, Object> values)
   {
      return (call(200, ALICE, POST, "/processes/{processName}/job", Map.of("values", values), "processName=personEmails").get("jobId").asInt());
   }



   private JsonNode waitFor(int jobId, String status) throws InterruptedException
   {
      JsonNode job = null;
      for(int i = 0; i < 200 && (job == null || !status.equals(job.get("status").asText())); i++)
      {
         Thread.sleep(50);
         job = call(200, ALICE, GET, "/jobs/{jobId}", null, "jobId=" + jobId);
      }
      assertEquals(status, job.get("status").asText());
      return (job);
   }



   @Test
   void launchedJobCompletesWithProgressAndPagedLog() throws Exception
   {
      List<RealtimeMessage> events = new CopyOnWriteArrayList<>();
      RealtimeBus.get(instance).subscribe(message -> events.add(message));
      HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + server.getPort() + "/qqq/v1/processes/personEmails/job"))
         .header("Authorization", "Bearer " + ALICE).POST(HttpRequest.BodyPublishers.ofString("{\"values\":{\"domain\":\"corp.test\"},\"deliveryDestination\":\"reportsFolder\",\"deliveryTarget\":[\"reports\"]}")).build(), HttpResponse.BodyHandlers.ofString());
      assertEquals(200, response.statusCode());
      int jobId = JsonUtils.toObject(response.body(), JsonNode.class).get("jobId").asInt();

      JsonNode job = waitFor(jobId, "COMPLETE");
      assertEquals(100.0, job.get("percent").asDouble());
      assertEquals(20, job.at("/progress/rowsDone").asInt());
      assertTrue(job.at("/summary/deliveryLogId").asInt() > 0);
      QContext.init(instance, null);
      assertEquals("ada.lovelace@corp.test", GetAction.execute("person", 1).getValueString("email"));
      QContext.clear();

      JsonNode all = call(200, ALICE, GET, "/jobs/{jobId}/progress", null, "jobId=" + jobId, "logLimit=1000");
      assertEquals(22, all.get("log").size());
      assertEquals(job.get("logSeq").asLong(), all.get("nextAfterLogId").asLong());
      long first = all.at("/log/0/id").asLong();
      JsonNode page = call(200, ALICE, GET, "/jobs/{jobId}/progress", null, "jobId=" + jobId, "afterLogId=" + (first + 20), "logLimit=5");
      assertEquals(21, page.get("log").size());
      assertEquals(first + 1, page.at("/log/0/id").asLong());
      assertTrue(page.get("terminal").asBoolean());

      for(int i = 0; i < 100 && events.stream().noneMatch(e -> "COMPLETE".equals(e.getData().get("status"))); i++)
      {
         Thread.sleep(20);
      }
      RealtimeMessage last = events.stream().filter(e -> "job.progress".equals(e.getEvent())).reduce((a, b) -> b).orElseThrow();
      assertEquals("user:1", last.getChannel());
      assertEquals(100.0, last.getData().get("percent"));
   }



   @Test
   void failedRowsNeedReviewAndRetryRerunsOnlyFailedChunks() throws Exception
   {
      QContext.init(instance, null);
      new UpdateAction().execute(new UpdateInput("person").withRecords(List.of(new QRecord().withValue("id", 7).withValue("lastName", ""))));
      int jobId = launch(Map.of());
      JsonNode job = waitFor(jobId, "NEEDS_REVIEW");
      assertEquals(1, job.get("rowsFailed").asInt());
      assertEquals("[\"retry\"]", job.get("actions").toString());

      new UpdateAction().execute(new UpdateInput("person").withRecords(List.of(new QRecord().withValue("id", 7).withValue("lastName", "Seven"))));
      QContext.clear();
      assertEquals(jobId, call(200, ALICE, POST, "/jobs/{jobId}/retry", null, "jobId=" + jobId).get("jobId").asInt());
      job = waitFor(jobId, "COMPLETE");
      assertEquals(0, job.get("rowsFailed").asInt());
      assertEquals(20, job.get("rowsDone").asInt());
      JsonNode log = call(200, ALICE, GET, "/jobs/{jobId}/progress", null, "jobId=" + jobId, "logLimit=1000").get("log");
      assertEquals(19 + 5, IntStream.range(0, log.size()).filter(i -> log.get(i).get("message").asText().startsWith("Person ")).count());
      assertNotEquals(jobId, call(200, ALICE, POST, "/jobs/{jobId}/retry", null, "jobId=" + jobId).get("jobId").asInt());

      int failed = launch(Map.of("domain", "not a domain"));
      assertEquals(20, waitFor(failed, "FAILED").get("rowsFailed").asInt());
      assertEquals(failed, call(200, ALICE, POST, "/jobs/{jobId}/retry", null, "jobId=" + failed).get("jobId").asInt());
      waitFor(failed, "FAILED");
   }



   @Test
   void logLinesPastTheCapAreCounted() throws Exception
   {
      DurableJobsRuntime.start(instance).getSettings().withMaxLogLines(5);
      int jobId = launch(Map.of());
      waitFor(jobId, "COMPLETE");
      JsonNode progress = call(200, ALICE, GET, "/jobs/{jobId}/progress", null, "jobId=" + jobId);
      assertEquals(5, progress.get("log").size());
      assertEquals(17, progress.get("logDropped").asInt());
   }



   @Test
   void cancelStopsRunningJobOnce() throws Exception
   {
      int jobId = launch(Map.of("delayMillis", 50));
      call(200, ALICE, POST, "/jobs/{jobId}/cancel", null, "jobId=" + jobId);
      JsonNode job = waitFor(jobId, "CANCELLED");
      assertTrue(job.get("rowsDone").asInt() < 20);
      call(409, ALICE, POST, "/jobs/{jobId}/cancel", null, "jobId=" + jobId);
   }



   @Test
   void inlineRunPastItsWaitIsTrackedIntoJob() throws Exception
   {
      JsonNode run = call(200, ALICE, POST, "/processes/{processName}/run", Map.of("values", Map.of("delayMillis", 100)), "processName=personEmails");
      assertEquals("RUNNING", run.get("status").asText());
      Map<String, String> track = Map.of("processName", "personEmails", "processUUID", run.get("processUUID").asText(), "jobUUID", run.get("jobUUID").asText());
      call(404, BOB, POST, "/jobs/track", track);
      int jobId = call(200, ALICE, POST, "/jobs/track", track).get("jobId").asInt();
      JsonNode job = waitFor(jobId, "COMPLETE");
      assertEquals(20, job.get("rowsDone").asInt());
      assertEquals("inline", job.get("sourceType").asText());

      call(404, ALICE, POST, "/jobs/track", Map.of("processName", "personEmails", "processUUID", "unknown"));
      JsonNode quick = call(200, ALICE, POST, "/processes/{processName}/run", Map.of("values", Map.of()), "processName=personEmails");
      assertEquals("COMPLETE", quick.get("status").asText());
      call(409, ALICE, POST, "/jobs/track", Map.of("processName", "personEmails", "processUUID", quick.get("processUUID").asText()));
   }



   @Test
   void listShowsActiveAndRecentJobsToTheirOwner() throws Exception
   {
      int jobId = launch(Map.of("delayMillis", 20));
      JsonNode active = call(200, ALICE, GET, "/jobs", null);
      assertEquals(1, active.get("activeCount").asInt());
      assertEquals(jobId, active.at("/jobs/0/jobId").asInt());

      call(404, BOB, GET, "/jobs/{jobId}", null, "jobId=" + jobId);
      call(403, BOB, GET, "/jobs", null, "scope=all");
      assertEquals(0, call(200, BOB, GET, "/jobs", null).get("jobs").size());

      waitFor(jobId, "COMPLETE");
      JsonNode recent = call(200, ALICE, GET, "/jobs", null, "state=recent", "scope=all");
      assertEquals(jobId, recent.at("/jobs/0/jobId").asInt());
      assertEquals(0, recent.get("activeCount").asInt());
   }

}
