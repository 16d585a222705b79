/*
 * Queries the help routes as bob. Search results are ranked by how many query words they match and
 * cut to the limit, and a query of only whitespace is rejected. The coverage report for person's
 * fields is filtered to those without help.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.example.ExampleFixture;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import static com.alnero.qqq.example.ExampleFixture.http;
import static com.alnero.qqq.example.ExampleServer.BOB_TOKEN;
import static com.alnero.qqq.openapi.model.HttpMethod.GET;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/*******************************************************************************
 ** help search ranking, limit and blank query; coverage of person's fields.
 *******************************************************************************/
class HelpSpecV1Test extends ExampleFixture
{
   @Test
   void searchRanksAndLimits() throws Exception
   {
      JsonNode results = http(server, 200, BOB_TOKEN, "GET", "/help/search?query=contact+reports&limit=2", null).get("results");
      // For "contact reports", the email field matches both words and ranks above the person
      // table.
      assertEquals(2, results.size());
      assertEquals("field:person.email", results.at("/0/key").asText());
      assertEquals(2, results.at("/0/matchedWords").asInt());
      assertEquals("table:person", results.at("/1/key").asText());
      // The + decodes to a space, leaving a blank query, which gets 400.
      http(server, 400, BOB_TOKEN, "GET", "/help/search?query=+", null);
   }



   @Test
   void coverageOfPersonFields()
   {
      JsonNode body = ExampleFixture.call(server, 200, BOB_TOKEN, GET, "/help/coverage", null, "kind", "field", "parentKey", "table:person", "missingOnly", "true");
      // Totals still count all five fields, while missingOnly trims the entries to the three
      // without help.
      assertEquals("{\"total\":5,\"withHelp\":2,\"withoutHelp\":3}", body.get("totals").toString());
      assertEquals(3, body.get("entries").size());
      body.get("entries").forEach(e -> assertFalse(e.get("hasHelp").asBoolean()));
      assertEquals("field:person.id", body.at("/entries/0/key").asText());
   }

}
