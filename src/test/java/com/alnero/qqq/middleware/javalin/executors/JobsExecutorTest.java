/*
 * Tests the jobs routes on a fresh example server per test, with durable jobs in chunks of 5 over
 * 20 persons. Helpers launch the personEmails process as a job, fetch or act on a job, read its
 * progress log over HTTP, and poll until a job reaches a status. The tests cover completion with a
 * paged log and realtime progress, review and retry of failed rows, tracking a long inline run
 * into a job, owner-only visibility, and cancel.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.actions.tables.InsertAction;
import com.alnero.qqq.backend.core.actions.tables.UpdateAction;
import com.alnero.qqq.backend.core.context.CapturedContext;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.jobs.runtime.DurableJobsRuntime;
import com.alnero.qqq.backend.core.model.actions.tables.insert.InsertInput;
import com.alnero.qqq.backend.core.model.actions.tables.update.UpdateInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.realtime.RealtimeBus;
import com.alnero.qqq.backend.core.realtime.RealtimeMessage;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.middleware.javalin.MiddlewareServer;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import static com.alnero.qqq.example.ExampleFixture.call;
import static com.alnero.qqq.example.ExampleFixture.http;
import static com.alnero.qqq.example.ExampleFixture.start;
import static com.alnero.qqq.example.ExampleServer.ALICE_TOKEN;
import static com.alnero.qqq.example.ExampleServer.BOB_TOKEN;
import static com.alnero.qqq.openapi.model.HttpMethod.GET;
import static com.alnero.qqq.openapi.model.HttpMethod.POST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/*******************************************************************************
 ** the jobs routes on the example with 20 persons, in chunks of 5.
 *******************************************************************************/
class JobsExecutorTest
{
   /**
    * Rebuilt in setUp for every test, so jobs and persons never carry over between tests.
    */
   private QInstance        instance;
   private MiddlewareServer server;



   /**
    * Starts the server on a free port, sets the chunk size to 5, then inserts 17 persons with last
    * names N4 to N20; the tests count 20 rows in all, which means 4 chunks of 5.
    */
   @BeforeEach
   void setUp() throws Exception
   {
      server = start(instance = ExampleServer.defineInstance());
      DurableJobsRuntime.start(instance).getSettings().withChunkSize(5);
      // The insert runs in a temporary context bound to this instance, because no request is in
      // progress to supply one.
      QContext.withTemporaryContext(new CapturedContext(instance, null), () -> new InsertAction().execute(new InsertInput("person")
         .withRecords(IntStream.range(4, 21).mapToObj(i -> new QRecord().withValue("firstName", "P").withValue("lastName", "N" + i)).toList())));
   }



   @AfterEach
   void stop()
   {
      server.stop();
   }



   /**
    * Launches personEmails as Alice with the given values, asserts 200, and returns the new job's
    * id.
    */
   private int launch(Object values)
   {
      return (call(server, 200, ALICE_TOKEN, POST, "/processes/{processName}/job", Map.of("values", values), "processName", "personEmails").get("jobId").asInt());
   }



   /**
    * A null action reads the job with GET /jobs/{jobId}; any other action POSTs to
    * /jobs/{jobId}/{action}, e.g. "retry" or "cancel". The status argument is the one the call
    * must answer.
    */
   private JsonNode job(String token, int status, int jobId, String action)
   {
      return (call(server, status, token, action == null ? GET : POST, "/jobs/{jobId}" + (action == null ? "" : "/" + action), null, "jobId", "" + jobId));
   }



   /**
    * Sends the query string exactly as written over real HTTP, e.g. "logLimit=5"; an empty query
    * leaves only a trailing "?".
    */
   private JsonNode progress(int jobId, String query) throws Exception
   {
      return (http(server, 200, ALICE_TOKEN, "GET", "/jobs/" + jobId + "/progress?" + query, null));
   }



   /**
    * Polls at most 200 times, 50 ms apart (about 10 s), then fetches the job once more and asserts
    * its status, so a timeout fails showing the status actually reached.
    */
   private JsonNode waitFor(int jobId, String status) throws InterruptedException
   {
      for(int i = 0; i < 200 && !status.equals(job(ALICE_TOKEN, 200, jobId, null).get("status").asText()); i++)
      {
         Thread.sleep(50);
      }
      JsonNode job = job(ALICE_TOKEN, 200, jobId, null);
      assertEquals(status, job.get("status").asText());
      return (job);
   }



   @Test
   void launchedJobCompletesWithProgressAndPagedLog() throws Exception
   {
      CompletableFuture<RealtimeMessage> done = new CompletableFuture<>();
      // Subscribes before the launch so the COMPLETE progress event cannot go out before anyone
      // listens.
      RealtimeBus.get(instance).subscribe(e ->
      {
         if("job.progress".equals(e.getEvent()) && "COMPLETE".equals(e.getData().get("status")))
         {
            done.complete(e);
         }
      });
      // Sent as raw JSON over HTTP, with delivery destination and target alongside the process
      // values.
      int jobId = http(server, 200, ALICE_TOKEN, "POST", "/processes/personEmails/job", "{\"values\":{\"domain\":\"corp.test\"},\"deliveryDestination\":\"reportsFolder\",\"deliveryTarget\":[\"reports\"]}").get("jobId").asInt();

      JsonNode job = waitFor(jobId, "COMPLETE");
      // A positive deliveryLogId in the summary shows a delivery was recorded for the finished
      // job.
      assertTrue(job.at("/summary/deliveryLogId").asInt() > 0);

      JsonNode all = progress(jobId, "logLimit=1000");
      // 22 entries for 20 rows; the first person line is at index 1, as the next assertion checks.
      assertEquals(22, all.get("log").size());
      assertEquals("Person 1: ada.lovelace@corp.test", all.at("/log/1/message").asText());
      // nextAfterLogId equals the job's logSeq once the whole log has been read.
      assertEquals(job.get("logSeq").asLong(), all.get("nextAfterLogId").asLong());
      long first = all.at("/log/0/id").asLong();
      JsonNode page = progress(jobId, "logLimit=5&afterLogId=" + (first + 20));
      assertEquals(21, page.get("log").size());
      assertEquals(first + 1, page.at("/log/0/id").asLong());

      // Waits up to 5 seconds; the event goes to Alice's user channel and reports 100 percent.
      RealtimeMessage last = done.get(5, TimeUnit.SECONDS);
      assertEquals("user:1", last.getChannel());
      assertEquals(100.0, last.getData().get("percent"));
   }



   @Test
   void failedRowsNeedReviewAndRetryRerunsOnlyFailedChunks() throws Exception
   {
      // Blanks the last name of person 7 so exactly one row fails.
      QContext.withTemporaryContext(new CapturedContext(instance, null), () -> new UpdateAction().execute(new UpdateInput("person").withRecords(List.of(new QRecord().withValue("id", 7).withValue("lastName", "")))));
      int jobId = launch(Map.of());
      // A job in NEEDS_REVIEW offers only the retry action.
      assertEquals("[\"retry\"]", waitFor(jobId, "NEEDS_REVIEW").get("actions").toString());
      // The retry answers the same jobId, so the job is rerun in place rather than replaced.
      assertEquals(jobId, job(ALICE_TOKEN, 200, jobId, "retry").get("jobId").asInt());
      JsonNode job = waitFor(jobId, "NEEDS_REVIEW");
      assertEquals(1, job.get("rowsFailed").asInt());
      JsonNode log = progress(jobId, "logLimit=1000").get("log");
      // Across the first run and the retry, 19 lines name a person and 2 report the missing name,
      // one for each run.
      assertEquals(19, IntStream.range(0, log.size()).filter(i -> log.get(i).get("message").asText().startsWith("Person ")).count());
      assertEquals(2, IntStream.range(0, log.size()).filter(i -> log.get(i).get("message").asText().contains("has no first or last name")).count());

      // Limits logs to 5 lines for the next job.
      DurableJobsRuntime.start(instance).getSettings().withMaxLogLines(5);
      int failed = launch(Map.of("domain", "not a domain"));
      // An invalid domain fails all 20 rows, so the job ends FAILED rather than NEEDS_REVIEW.
      assertEquals(20, waitFor(failed, "FAILED").get("rowsFailed").asInt());
      JsonNode progress = progress(failed, "");
      assertEquals(5, progress.get("log").size());
      // The log is capped at 5 lines and logDropped counts the 1 line past that cap.
      assertEquals(1, progress.get("logDropped").asInt());
      // A FAILED job can also be retried under the same id, and here it fails again.
      assertEquals(failed, job(ALICE_TOKEN, 200, failed, "retry").get("jobId").asInt());
      waitFor(failed, "FAILED");
   }



   @Test
   void inlineRunPastItsWaitIsTrackedIntoJob() throws Exception
   {
      // A delay of 100 ms keeps the run going past its inline wait, so the answer is RUNNING and
      // carries a jobUUID.
      JsonNode run = call(server, 200, ALICE_TOKEN, POST, "/processes/{processName}/run", Map.of("values", Map.of("delayMillis", 100)), "processName", "personEmails");
      assertEquals("RUNNING", run.get("status").asText());
      Map<String, String> track = Map.of("processName", "personEmails", "processUUID", run.get("processUUID").asText(), "jobUUID", run.get("jobUUID").asText());
      // Bob cannot track Alice's run and gets 404.
      call(server, 404, BOB_TOKEN, POST, "/jobs/track", track);
      int jobId = call(server, 200, ALICE_TOKEN, POST, "/jobs/track", track).get("jobId").asInt();
      JsonNode job = waitFor(jobId, "COMPLETE");
      assertEquals(20, job.get("rowsDone").asInt());
      // A tracked run keeps sourceType "inline" and still counts all 20 rows.
      assertEquals("inline", job.get("sourceType").asText());

      JsonNode quick = call(server, 200, ALICE_TOKEN, POST, "/processes/{processName}/run", Map.of("values", Map.of()), "processName", "personEmails");
      assertEquals("COMPLETE", quick.get("status").asText());
      // Tracking a run that already completed, with no jobUUID, answers 409.
      call(server, 409, ALICE_TOKEN, POST, "/jobs/track", Map.of("processName", "personEmails", "processUUID", quick.get("processUUID").asText()));
   }



   @Test
   void listShowsJobsToTheirOwnerAndCancelStopsOnce() throws Exception
   {
      int jobId = launch(Map.of("delayMillis", 50));
      // Counts Alice's one job while it runs, slowed by a 50 ms delay.
      assertEquals(1, call(server, 200, ALICE_TOKEN, GET, "/jobs", null).get("activeCount").asInt());

      // Bob gets 404 for Alice's job, the same answer as for a job that does not exist.
      job(BOB_TOKEN, 404, jobId, null);
      // scope=all is refused to Bob with 403, while Alice may use it below.
      call(server, 403, BOB_TOKEN, GET, "/jobs", null, "scope", "all");
      assertEquals(0, call(server, 200, BOB_TOKEN, GET, "/jobs", null).get("jobs").size());

      job(ALICE_TOKEN, 200, jobId, "cancel");
      // Fewer than 20 rows done shows the cancel stopped the job before it finished.
      assertTrue(waitFor(jobId, "CANCELLED").get("rowsDone").asInt() < 20);
      // A second cancel of an already cancelled job answers 409.
      job(ALICE_TOKEN, 409, jobId, "cancel");
      JsonNode recent = call(server, 200, ALICE_TOKEN, GET, "/jobs", null, "state", "recent", "scope", "all");
      assertEquals(jobId, recent.at("/jobs/0/jobId").asInt());
      assertEquals(0, recent.get("activeCount").asInt());
      // Retrying a CANCELLED job gives a new jobId, unlike retrying a NEEDS_REVIEW or FAILED job.
      assertNotEquals(jobId, job(ALICE_TOKEN, 200, jobId, "retry").get("jobId").asInt());
   }

}
