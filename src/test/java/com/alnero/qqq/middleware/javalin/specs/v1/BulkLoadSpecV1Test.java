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
import org.junit.jupiter.api.io.TempDir;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.alnero.qqq.openapi.model.HttpMethod.GET;
import static com.alnero.qqq.openapi.model.HttpMethod.POST;
import static org.junit.jupiter.api.Assertions.assertEquals;

/*******************************************************************************
 ** upload over HTTP, profile, mapping, validate (SAMPLE, FULL), then the
 ** bulkLoad job for an insert and for an edit.
 *******************************************************************************/
class BulkLoadSpecV1Test
{
   @TempDir
   static Path              folder;
   private static MiddlewareServer server;



   @BeforeAll
   static void start() throws Exception
   {
      QInstance instance = ExampleServer.defineInstance().withUploadFolder(folder.toString());
      ExampleServer.loadData(instance);
      server = new MiddlewareServer(instance).start(0);
   }



   @AfterAll
   static void stop()
   {
      server.stop();
   }



   private static JsonNode call(HttpMethod method, String path, String name, Object body, int status)
   {
      UiApiResponse response = server.getInvoker().invoke(new UiApiRequest().withMethod(method).withPath(path).withPathParam(path.contains("{jobId}") ? "jobId" : path.contains("{processName}") ? "processName" : "tableName", name)
         .withJsonBody(body).withCredentials(new UiApiCredentials(null, null, "Bearer " + ExampleServer.ALICE_TOKEN, null)));
      assertEquals(status, response.getStatus(), String.valueOf(response.getBody()));
      return (response.getJson());
   }



   private static String upload(String csv) throws Exception
   {
      HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + server.getPort() + "/qqq/v1/bulkLoad/person/upload"))
         .header("Authorization", "Bearer " + ExampleServer.ALICE_TOKEN).POST(HttpRequest.BodyPublishers.ofString(csv)).build(), HttpResponse.BodyHandlers.ofString());
      assertEquals(200, response.statusCode());
      return (JsonUtils.toObject(response.body(), JsonNode.class).get("uploadRef").asText());
   }



   private static JsonNode load(String ref, JsonNode profile, String route) throws Exception
   {
      int jobId = call(POST, "/processes/{processName}/job", "bulkLoad", Map.of("values", Map.of("tableName", "person", "uploadRef", ref, "profile", profile, "route", route)), 200).get("jobId").asInt();
      for(int i = 0; i < 100; i++)
      {
         JsonNode job = call(GET, "/jobs/{jobId}", String.valueOf(jobId), null, 200);
         if(!List.of("QUEUED", "RUNNING").contains(job.get("status").asText()))
         {
            return (job);
         }
         Thread.sleep(50);
      }
      throw (new AssertionError("job did not finish"));
   }



   @Test
   void testUploadProfileMapValidateAndLoad() throws Exception
   {
      String ref = upload("First Name,last_name,EMAIL,birthdate\nAmy,Ant,a@x.com,1990-01-01\nBen,Bee,b@x.com,1991-02-02\nCid,,c@x.com,1992-03-03\nDee,Dog,d@x.com,1993-04-04\n");
      JsonNode profile = call(POST, "/bulkLoad/{tableName}/profile", "person", Map.of("uploadRef", ref, "sampleCount", 2), 200);
      assertEquals(4, profile.get("rowCount").asInt());
      assertEquals(2, profile.get("sampleRows").size());
      assertEquals("DATE", profile.get("typeByColumn").get("birthdate").asText());
      assertEquals("STRING", profile.get("typeByColumn").get("First Name").asText());

      JsonNode mapping = call(POST, "/bulkLoad/{tableName}/suggestMapping", "person", Map.of("uploadRef", ref), 200);
      assertEquals("firstName", mapping.get("fieldByColumn").get("First Name").asText());
      assertEquals("lastName", mapping.get("fieldByColumn").get("last_name").asText());
      for(String mode : List.of("SAMPLE", "FULL"))
      {
         JsonNode result = call(POST, "/bulkLoad/{tableName}/validate", "person", Map.of("uploadRef", ref, "profile", mapping, "mode", mode), 200);
         assertEquals(List.of(3, 1, 3, "last_name"), List.of(result.get("validCount").asInt(), result.get("invalidCount").asInt(), result.get("errors").get(0).get("row").asInt(), result.get("errors").get(0).get("column").asText()));
      }
      call(POST, "/bulkLoad/{tableName}/profile", "person", Map.of("uploadRef", "nope.csv"), 404);
      call(POST, "/bulkLoad/{tableName}/profile", "nobody", Map.of("uploadRef", ref), 404);

      assertEquals(1, load(ref, mapping, "insert").get("rowsFailed").asInt());
      List<String> names = new ArrayList<>();
      call(POST, "/table/{tableName}/query", "person", Map.of(), 200).get("records").forEach(r -> names.add(r.get("values").get("firstName").asText()));
      assertEquals(List.of("Ada", "Alan", "Grace", "Amy", "Ben", "Dee"), names);

      ref = upload("Id,email\n1,ada@new.com\n99,x@y.com\n");
      JsonNode job = load(ref, call(POST, "/bulkLoad/{tableName}/suggestMapping", "person", Map.of("uploadRef", ref, "isBulkEdit", true), 200), "edit");
      assertEquals(List.of(1, 2), List.of(job.get("rowsFailed").asInt(), job.get("rowsDone").asInt()));
      assertEquals("ada@new.com", call(POST, "/table/{tableName}/query", "person", Map.of(), 200).get("records").get(0).get("values").get("email").asText());
   }

}
