/*
 * Checks output delivery over HTTP: which destinations each user sees, a step-by-step target
 * picker over the reportsFolder destination's directories, and reading delivery outputs back by
 * log id. One test runs the personEmails process as a job with a delivery target and waits until
 * its summary carries a log id. Another test calls DeliveryDestinations.deliver in process with an
 * attachment. Outputs can be read by their owner and by carol, who holds output_delivery.admin,
 * while bob gets 404.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.delivery.DeliveryDestinations;
import com.alnero.qqq.backend.core.delivery.DeliveryRequest;
import com.alnero.qqq.example.ExampleFixture;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.stubs.StubAuthenticationModule;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.alnero.qqq.example.ExampleServer.ALICE_TOKEN;
import static com.alnero.qqq.example.ExampleServer.BOB_TOKEN;
import static com.alnero.qqq.openapi.model.HttpMethod.GET;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/*******************************************************************************
 ** delivery destinations per user, the folder target picker, and a job that
 ** delivers its output (read back by its owner and an admin only).
 *******************************************************************************/
class DeliverySpecV1Test extends ExampleFixture
{
   private static final String TARGETS = "/delivery/destinations/{name}/targets";



   /**
    * Adds carol to the shared stub before any test, holding only output_delivery.admin, so she can
    * read outputs she does not own.
    */
   @BeforeAll
   static void addCarol()
   {
      ((StubAuthenticationModule) instance.getAuthentication().getModule()).withUser("carol-token", "3", "Carol", Set.of("output_delivery.admin"));
   }



   private static JsonNode call(int status, String token, HttpMethod method, String path, Object body, String... params)
   {
      return (ExampleFixture.call(server, status, token, method, path, body, params));
   }



   /**
    * Resolves names under the directory given by the destination's folder setting, to check what
    * was written to disk.
    */
   private static Path folder(String... names)
   {
      return (Path.of(instance.getDeliveryDestinations().get("reportsFolder").getSetting("folder"), names));
   }



   /**
    * Returns the options array and the complete flag of the picker step for the chosen path, for
    * example "[\"monthly\",\"weekly\"] true".
    */
   private static String step(String chosen)
   {
      JsonNode step = call(200, ALICE_TOKEN, GET, TARGETS, null, "name", "reportsFolder", "chosen", chosen).get("step");
      return (step.get("options") + " " + step.get("complete"));
   }



   @Test
   void destinationsDifferByUser()
   {
      JsonNode alice = call(200, ALICE_TOKEN, GET, "/delivery/destinations", null);
      assertEquals("reportsFolder", alice.at("/destinations/0/name").asText());
      // Destination settings are not sent to clients.
      assertTrue(alice.at("/destinations/0/settings").isMissingNode());
      assertEquals(0, call(200, BOB_TOKEN, GET, "/delivery/destinations", null).get("destinations").size());
      // bob cannot see the destination at all, so its targets are answered 404 rather than 403.
      call(404, BOB_TOKEN, GET, TARGETS, null, "name", "reportsFolder");
   }



   @Test
   void targetsWalkTwoLevels()
   {
      // The root is not a complete choice, a first-level folder already is, and a leaf has no
      // further options.
      assertEquals("[\"archive\",\"reports\"] false", step(""));
      assertEquals("[\"monthly\",\"weekly\"] true", step("reports"));
      assertEquals("[] true", step("reports/monthly"));
      // A chosen path that climbs with .. is refused with 404.
      call(404, ALICE_TOKEN, GET, TARGETS, null, "name", "reportsFolder", "chosen", "reports/../archive");
   }



   @Test
   void jobDeliversOutputToItsOwner() throws Exception
   {
      String jobId = call(200, ALICE_TOKEN, HttpMethod.POST, "/processes/{processName}/job", Map.of("values", Map.of(), "deliveryDestination", "reportsFolder",
         "deliveryTarget", List.of("reports", "weekly")), "processName", "personEmails").get("jobId").asText();
      JsonNode logId = MissingNode.getInstance();
      // JsonNode.at returns a missing node until the summary has deliveryLogId. So this waits up
      // to 200 polls of 50 ms for the id to appear as a number.
      for(int i = 0; i < 200 && !logId.isInt(); i++)
      {
         Thread.sleep(50);
         logId = call(200, ALICE_TOKEN, GET, "/jobs/{jobId}", null, "jobId", jobId).at("/summary/deliveryLogId");
      }

      // Files.list holds the directory open, hence the try; the first written file must start with
      // COMPLETE.
      try(var files = Files.list(folder("reports", "weekly")))
      {
         assertTrue(Files.readString(files.findFirst().orElseThrow()).startsWith("COMPLETE"));
      }
      JsonNode output = call(200, ALICE_TOKEN, GET, "/delivery/outputs/{logId}", null, "logId", logId.asText());
      assertTrue(output.get("textOutput").asText().startsWith("COMPLETE"));
      assertEquals(0, output.get("attachments").size());
      // bob gets 404 for alice's output, carol's admin permission lets her read it, and an unknown
      // id gives 404.
      call(404, BOB_TOKEN, GET, "/delivery/outputs/{logId}", null, "logId", logId.asText());
      call(200, "carol-token", GET, "/delivery/outputs/{logId}", null, "logId", logId.asText());
      call(404, ALICE_TOKEN, GET, "/delivery/outputs/{logId}", null, "logId", "999");
   }



   @Test
   void deliverWritesAttachments() throws Exception
   {
      // deliver runs outside any request, so the context is set up with alice's session and
      // cleared right afterwards.
      QContext.init(instance, instance.getAuthentication().getModule().createSession(instance, Map.of("Authorization", "Bearer " + ALICE_TOKEN)));
      Integer logId = DeliveryDestinations.deliver("reportsFolder", List.of("archive"), new DeliveryRequest().withAttachment(new DeliveryRequest.Attachment("a/b.csv", "x,y")));
      QContext.clear();
      // The slash in the attachment name becomes an underscore on disk, while the stored output
      // keeps the name as given.
      assertEquals("x,y", Files.readString(folder("archive", "a_b.csv")));
      JsonNode output = call(200, ALICE_TOKEN, GET, "/delivery/outputs/{logId}", null, "logId", "" + logId);
      assertEquals("a/b.csv", output.at("/attachments/0/name").asText());
      // A delivery with only an attachment has no textOutput field.
      assertTrue(output.path("textOutput").isMissingNode());
   }

}
