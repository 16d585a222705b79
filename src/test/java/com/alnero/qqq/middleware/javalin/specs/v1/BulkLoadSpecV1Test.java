/*
 * Exercises the bulk-load routes for the person table over HTTP as alice. A CSV is uploaded to get
 * an upload reference, which profile, suggestMapping and validate then read. A suggested mapping
 * is passed back as the profile, either for validation or for a bulkLoad process job. The load
 * helper starts that job and polls its status, and the tests check the job's row counts and the
 * records a table query returns afterwards. Access rules are checked with a bad reference, an
 * unknown table and another user.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.example.ExampleFixture;
import com.alnero.qqq.example.ExampleServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static com.alnero.qqq.example.ExampleFixture.call;
import static com.alnero.qqq.example.ExampleServer.ALICE_TOKEN;
import static com.alnero.qqq.openapi.model.HttpMethod.GET;
import static com.alnero.qqq.openapi.model.HttpMethod.POST;
import static org.junit.jupiter.api.Assertions.assertEquals;

/*******************************************************************************
 ** upload over HTTP, profile, mapping and validate rules, 404s and 403, and the
 ** bulkLoad job for an insert and for an edit.
 *******************************************************************************/
class BulkLoadSpecV1Test extends ExampleFixture
{
   /**
    * Fills the tableName placeholder with table, so one helper covers any table, token and
    * expected status.
    */
   private static JsonNode post(int status, String token, String table, String route, Object body)
   {
      return (call(server, status, token, POST, "/bulkLoad/{tableName}/" + route, body, "tableName", table));
   }



   private static JsonNode post(String route, Object body)
   {
      return (post(200, ALICE_TOKEN, "person", route, body));
   }



   /**
    * Posts the CSV text as the raw body and returns the reference that later routes take as
    * uploadRef.
    */
   private static String upload(String csv) throws Exception
   {
      return (ExampleFixture.http(server, 200, ALICE_TOKEN, "POST", "/bulkLoad/person/upload", csv).get("uploadRef").asText());
   }



   /**
    * Flattens each error to its row number and column header, for example "2 first_name".
    */
   private static List<String> errors(JsonNode result)
   {
      return (result.get("errors").valueStream().map(e -> e.get("row") + " " + e.get("column").asText()).toList());
   }



   /**
    * Polls every 50 ms, at most 100 times (about 5 seconds), while the status is QUEUED or
    * RUNNING. It returns the last job seen, even if that job never finished.
    */
   private static JsonNode load(String ref, JsonNode profile, String route) throws Exception
   {
      String jobId = call(server, 200, ALICE_TOKEN, POST, "/processes/{processName}/job", Map.of("values", Map.of("tableName", "person", "uploadRef", ref, "profile", profile, "route", route)), "processName", "bulkLoad").get("jobId").asText();
      JsonNode job = call(server, 200, ALICE_TOKEN, GET, "/jobs/{jobId}", null, "jobId", jobId);
      for(int i = 0; i < 100 && List.of("QUEUED", "RUNNING").contains(job.get("status").asText()); i++)
      {
         Thread.sleep(50);
         job = call(server, 200, ALICE_TOKEN, GET, "/jobs/{jobId}", null, "jobId", jobId);
      }
      return (job);
   }



   @Test
   void testRulesAndErrors() throws Exception
   {
      // The CSV mixes CRLF and LF endings and quotes a field that holds a comma and doubled
      // quotes. It also has a blank line, and a second row with an empty first name and a bad
      // date.
      String ref = upload("ID,first_name,LAST NAME,Birth Date,shoe\r\n1,Ada,\"Byron, \"\"A\"\"\",1815-12-10,9\n\n9,,Smith,not-a-date,\n");
      JsonNode profile = post("profile", Map.of("uploadRef", ref, "sampleCount", 1));
      // The blank line is not counted, sampleCount 1 keeps a single sample row, and the quoted
      // cell comes back unescaped.
      assertEquals(List.of(2, 1, "Byron, \"A\""), List.of(profile.get("rowCount").asInt(), profile.get("sampleRows").size(), profile.get("sampleRows").get(0).get(2).asText()));
      // One unparseable value leaves Birth Date as STRING, while an empty cell still lets shoe be
      // INTEGER.
      assertEquals("{\"ID\":\"INTEGER\",\"first_name\":\"STRING\",\"LAST NAME\":\"STRING\",\"Birth Date\":\"STRING\",\"shoe\":\"INTEGER\"}", profile.get("typeByColumn").toString());

      JsonNode insert = post("suggestMapping", Map.of("uploadRef", ref));
      assertEquals("{\"first_name\":\"firstName\",\"LAST NAME\":\"lastName\",\"Birth Date\":\"birthDate\"}", insert.get("fieldByColumn").toString());
      assertEquals("[\"ID\",\"shoe\"]", insert.get("unmatchedColumns").toString());
      JsonNode result = post("validate", Map.of("uploadRef", ref, "profile", insert));
      // Row 1 is valid; row 2 fails on both its empty first name and its bad date.
      assertEquals(List.of(1, 1, "2 first_name", "2 Birth Date"), List.of(result.get("validCount").asInt(), result.get("invalidCount").asInt(), errors(result).get(0), errors(result).get(1)));

      JsonNode edit = post("suggestMapping", Map.of("uploadRef", ref, "isBulkEdit", true));
      ((ObjectNode) edit.get("fieldByColumn")).put("shoe", "shoeSize");
      result = post("validate", Map.of("uploadRef", ref, "profile", edit, "mode", "FULL", "route", "edit"));
      // In FULL edit mode both rows fail on shoe. Row 2 also fails on ID, because key 9 matches no
      // person record.
      assertEquals(List.of("1 shoe", "2 ID", "2 first_name", "2 Birth Date", "2 shoe"), errors(result));
      assertEquals("No person record with key 9", result.get("errors").get(1).get("message").asText());

      // A reference with a parent-directory prefix, an unknown table and bob on pet are each
      // refused.
      post(404, ALICE_TOKEN, "person", "profile", Map.of("uploadRef", "../" + ref));
      post(404, ALICE_TOKEN, "nobody", "profile", Map.of("uploadRef", ref));
      post(403, ExampleServer.BOB_TOKEN, "pet", "suggestMapping", Map.of("uploadRef", ref));
   }



   @Test
   void testLoadInsertAndEdit() throws Exception
   {
      // Cid's row lacks a last name, so exactly one of the three rows fails.
      String ref = upload("First Name,last_name,EMAIL\nAmy,Ant,a@x.com\nCid,,c@x.com\nDee,Dog,d@x.com\n");
      assertEquals(1, load(ref, post("suggestMapping", Map.of("uploadRef", ref)), "insert").get("rowsFailed").asInt());
      JsonNode records = call(server, 200, ALICE_TOKEN, POST, "/table/{tableName}/query", Map.of(), "tableName", "person").get("records");
      // The query shows the three existing people followed by Amy and Dee, with no Cid.
      assertEquals(List.of("Ada", "Alan", "Grace", "Amy", "Dee"), records.valueStream().map(r -> r.get("values").get("firstName").asText()).toList());

      ref = upload("Id,email\n1,ada@new.com\n99,x@y.com\n");
      JsonNode insert = post("suggestMapping", Map.of("uploadRef", ref));
      // For insert, Id maps to nothing and the required firstName and lastName stay unmapped; the
      // edit mapping below is used instead.
      assertEquals("[\"Id\"] [\"firstName\",\"lastName\"]", insert.get("unmatchedColumns") + " " + insert.get("unmappedRequiredFields"));
      JsonNode job = load(ref, post("suggestMapping", Map.of("uploadRef", ref, "isBulkEdit", true)), "edit");
      // Key 99 matches no record, and rowsDone counts both rows, the failed one included.
      assertEquals(List.of(1, 2), List.of(job.get("rowsFailed").asInt(), job.get("rowsDone").asInt()));
      records = call(server, 200, ALICE_TOKEN, POST, "/table/{tableName}/query", Map.of(), "tableName", "person").get("records");
      // The first record, key 1, now carries the uploaded email.
      assertEquals("ada@new.com", records.get(0).get("values").get("email").asText());
   }

}
