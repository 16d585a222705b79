package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.delivery.DeliveryDestinations;
import com.alnero.qqq.backend.core.delivery.DeliveryRequest;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.middleware.javalin.MiddlewareServer;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiCredentials;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiResponse;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.stubs.StubAuthenticationModule;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.alnero.qqq.openapi.model.HttpMethod.GET;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/*******************************************************************************
 ** delivery destinations per user, the folder target picker, and a job that
 ** delivers its output (read back by its owner and an admin only).
 *******************************************************************************/
class DeliverySpecV1Test
{
   private static final String ALICE = ExampleServer.ALICE_TOKEN;
   private static final String BOB   = ExampleServer.BOB_TOKEN;

   private static QInstance        instance;
   private static MiddlewareServer server;



   @BeforeAll
   static void start() throws Exception
   {
      instance = ExampleServer.defineInstance();
      ExampleServer.loadData(instance);
      ((StubAuthenticationModule) instance.getAuthentication().getModule()).withUser("carol-token", "3", "Carol", Set.of("output_delivery.admin"));
      server = new MiddlewareServer(instance).start(0);
   }



   @AfterAll
   static void stop()
   {
      server.stop();
   }



   private JsonNode call(int status, String token, HttpMethod method, String path, Object body, String... params)
   {
      UiApiRequest request = new UiApiRequest().withMethod(method).withPath(path).withCredentials(new UiApiCredentials(null, null, "Bearer " + token, null));
      for(String param : params)
      {
         String[] pair = param.split("=", 2);
         request = path.contains("{" + pair[0] + "}") ? request.withPathParam(pair[0], pair[1]) : request.withQueryParam(pair[0], pair[1]);
      }
      UiApiResponse response = server.getInvoker().invoke(body == null ? request : request.withJsonBody(body));
      assertEquals(status, response.getStatus(), () -> String.valueOf(response.getBody()));
      return (response.getJson());
   }



   @Test
   void destinationsDifferByUser()
   {
      JsonNode alice = call(200, ALICE, GET, "/delivery/destinations", null);
      assertEquals("reportsFolder", alice.at("/destinations/0/name").asText());
      assertTrue(alice.at("/destinations/0/settings").isMissingNode());
      assertEquals(0, call(200, BOB, GET, "/delivery/destinations", null).get("destinations").size());
      call(404, BOB, GET, "/delivery/destinations/{name}/targets", null, "name=reportsFolder");
   }



   @Test
   void targetsWalkTwoLevels() throws Exception
   {
      HttpResponse<String> top = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + server.getPort() + "/qqq/v1/delivery/destinations/reportsFolder/targets"))
         .header("Authorization", "Bearer " + ALICE).build(), HttpResponse.BodyHandlers.ofString());
      JsonNode step = JsonUtils.toObject(top.body(), JsonNode.class).get("step");
      assertEquals("[\"archive\",\"reports\"]|false", step.get("options") + "|" + step.get("complete"));

      step = call(200, ALICE, GET, "/delivery/destinations/{name}/targets", null, "name=reportsFolder", "chosen=reports").get("step");
      assertEquals("[\"monthly\",\"weekly\"]|true", step.get("options") + "|" + step.get("complete"));
      step = call(200, ALICE, GET, "/delivery/destinations/{name}/targets", null, "name=reportsFolder", "chosen=reports/monthly").get("step");
      assertEquals("[]|true", step.get("options") + "|" + step.get("complete"));
      call(404, ALICE, GET, "/delivery/destinations/{name}/targets", null, "name=reportsFolder", "chosen=reports/../archive");
   }



   @Test
   void jobDeliversOutputToItsOwner() throws Exception
   {
      int jobId = call(200, ALICE, HttpMethod.POST, "/processes/{processName}/job", Map.of("values", Map.of(), "deliveryDestination", "reportsFolder",
         "deliveryTarget", List.of("reports", "weekly")), "processName=personEmails").get("jobId").asInt();
      JsonNode job = null;
      for(int i = 0; i < 200 && (job == null || !job.at("/summary/deliveryLogId").isInt()); i++)
      {
         Thread.sleep(50);
         job = call(200, ALICE, GET, "/jobs/{jobId}", null, "jobId=" + jobId);
      }
      String logId = "logId=" + job.at("/summary/deliveryLogId").asInt();

      Path weekly = Path.of(instance.getDeliveryDestinations().get("reportsFolder").getSetting("folder"), "reports", "weekly");
      try(var files = Files.list(weekly))
      {
         assertTrue(Files.readString(files.findFirst().orElseThrow()).startsWith("COMPLETE"));
      }
      JsonNode output = call(200, ALICE, GET, "/delivery/outputs/{logId}", null, logId);
      assertTrue(output.get("textOutput").asText().startsWith("COMPLETE"));
      assertEquals(0, output.get("attachments").size());
      call(404, BOB, GET, "/delivery/outputs/{logId}", null, logId);
      call(200, "carol-token", GET, "/delivery/outputs/{logId}", null, logId);
      call(404, ALICE, GET, "/delivery/outputs/{logId}", null, "logId=999");
   }



   @Test
   void deliverWritesAttachments() throws Exception
   {
      QContext.init(instance, instance.getAuthentication().getModule().createSession(instance, Map.of("Authorization", "Bearer " + ALICE)));
      Integer logId = DeliveryDestinations.deliver("reportsFolder", List.of("archive"), new DeliveryRequest().withTitle("T").withAttachment(new DeliveryRequest.Attachment("a/b.csv", "x,y")));
      QContext.clear();
      assertEquals("x,y", Files.readString(Path.of(instance.getDeliveryDestinations().get("reportsFolder").getSetting("folder"), "archive", "a_b.csv")));
      JsonNode output = call(200, ALICE, GET, "/delivery/outputs/{logId}", null, "logId=" + logId);
      assertEquals("a/b.csv", output.at("/attachments/0/name").asText());
      assertTrue(output.path("textOutput").isMissingNode());
   }

}
