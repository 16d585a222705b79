/*
 * Posts raw JSON to the example server's table query, count and get routes, its search route and
 * its widget route, and checks labels, values, counts and status codes. The last test builds a
 * UiApiAiDataGateway on the server's invoker with alice's bearer token. It checks that the
 * gateway's query, count, get, search and widget calls give the same JSON as the matching HTTP
 * routes, turning both sides into Jackson trees before comparing. Errors are checked as 400 for
 * bad input, 403 for tables bob may not use, and 404 for unknown tables, records and widgets.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.exceptions.QPermissionDeniedException;
import com.alnero.qqq.backend.core.model.actions.tables.count.CountInput;
import com.alnero.qqq.backend.core.model.actions.tables.get.GetInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QCriteriaOperator;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterCriteria;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterOrderBy;
import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchInput;
import com.alnero.qqq.backend.core.model.actions.widgets.RenderWidgetInput;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.example.ExampleFixture;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiAiDataGateway;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiCredentials;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.OutputRecord;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static com.alnero.qqq.example.ExampleServer.ALICE_TOKEN;
import static com.alnero.qqq.example.ExampleServer.BOB_TOKEN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/*******************************************************************************
 ** the table, search and widget routes over HTTP against the example, and
 ** the in-process gateway answering as they do.
 *******************************************************************************/
class UiApiDataRoutesTest extends ExampleFixture
{
   /**
    * Sends the body as raw request text, so each test writes exactly the JSON it wants the route
    * to parse.
    */
   private static JsonNode post(int status, String token, String path, String body) throws Exception
   {
      return (ExampleFixture.http(server, status, token, "POST", path, body));
   }



   /**
    * findValuesAsText collects recordLabel from every record in response order, which the
    * assertions compare as a list.
    */
   private static List<String> query(String body) throws Exception
   {
      return (post(200, ALICE_TOKEN, "/table/person/query", body).findValuesAsText("recordLabel"));
   }



   @Test
   void testQuery() throws Exception
   {
      JsonNode some = post(200, ALICE_TOKEN, "/table/person/query", """
         {"filter": {"criteria": [{"fieldName": "birthDate", "operator": "GREATER_THAN", "values": ["1979-01-01"]}]}}""");
      // Only Ada and Alan are born after 1979-01-01, and displayValues give the date as text.
      assertEquals(List.of("Ada Lovelace", "Alan Turing"), some.findValuesAsText("recordLabel"));
      assertEquals("1980-05-31", some.at("/records/0/displayValues/birthDate").asText());
      // With OR, matching either criterion is enough, giving Ada by first name and Grace by last
      // name.
      assertEquals(List.of("Ada Lovelace", "Grace Hopper"), query("""
         {"filter": {"booleanOperator": "OR", "criteria": [{"fieldName": "firstName", "operator": "EQUALS", "values": ["Ada"]},
            {"fieldName": "lastName", "operator": "EQUALS", "values": ["Hopper"]}]}}"""));
      // Descending birth date puts Alan before Ada, and the limit drops the third person.
      assertEquals(List.of("Alan Turing", "Ada Lovelace"), query("{\"filter\": {\"orderBys\": [{\"fieldName\": \"birthDate\", \"isAscending\": false}], \"limit\": 2}}"));

      JsonNode joined = post(200, ALICE_TOKEN, "/table/person/query", "{\"joins\": [{\"joinTable\": \"pet\", \"joinName\": \"personPet\", \"select\": true, \"type\": \"LEFT\"}]}");
      // The selected left join repeats Ada for each of her two pets. A person without a pet still
      // gets a row, with no pet.name key.
      assertEquals(List.of("Ada Lovelace", "Ada Lovelace", "Alan Turing", "Grace Hopper"), joined.findValuesAsText("recordLabel"));
      assertEquals("Tom", joined.at("/records/1/values/pet.name").asText());
      assertTrue(joined.at("/records/2/values/pet.name").isMissingNode());
      // Without a type, the join gives three rows, one fewer than the left join.
      assertEquals(3, query("{\"joins\": [{\"joinTable\": \"pet\"}]}").size());
   }



   @Test
   void testCountGetAndErrors() throws Exception
   {
      // The criterion uses an uppercase O, yet two last names match.
      assertEquals(2, post(200, ALICE_TOKEN, "/table/person/count", "{\"filter\": {\"criteria\": [{\"fieldName\": \"lastName\", \"operator\": \"CONTAINS\", \"values\": [\"O\"]}]}}").get("count").asInt());
      assertEquals("Alan Turing", ExampleFixture.http(server, 200, ALICE_TOKEN, "GET", "/table/person/2", null).at("/record/recordLabel").asText());
      // A missing key and an unknown table both give 404.
      ExampleFixture.http(server, 404, ALICE_TOKEN, "GET", "/table/person/99", null);
      post(404, ALICE_TOKEN, "/table/nothing/count", "{}");
      post(403, BOB_TOKEN, "/table/pet/count", "{}");
      // bob may not read pet, so joining pet to person is forbidden, just as counting pet is.
      post(403, BOB_TOKEN, "/table/person/query", "{\"joins\": [{\"joinTable\": \"pet\"}]}");
      // A criterion with no field name and the operator LIKE is rejected as bad input.
      post(400, ALICE_TOKEN, "/table/person/query", "{\"filter\": {\"criteria\": [{\"operator\": \"LIKE\"}]}}");
   }



   @Test
   void testSearchAndWidget() throws Exception
   {
      // "EX" matches regardless of case; limitPerTable 2 caps person at Ada and Alan, and pet then
      // gives Rex.
      JsonNode results = post(200, ALICE_TOKEN, "/search", "{\"searchTerm\": \"EX\", \"tableNames\": [\"person\", \"pet\"], \"limitPerTable\": 2}");
      assertEquals(List.of("Ada Lovelace", "Alan Turing", "Rex"), results.findValuesAsText("recordLabel"));
      assertEquals("Pet", results.at("/results/2/tableLabel").asText());
      // The record id comes back as a string.
      assertEquals("1", results.at("/results/2/recordId").asText());
      // Without tableNames or a limit, bob still gets three results.
      assertEquals(3, post(200, BOB_TOKEN, "/search", "{\"searchTerm\": \"ex\"}").get("results").size());
      // A search term of only whitespace is rejected with 400.
      post(400, ALICE_TOKEN, "/search", "{\"searchTerm\": \" \"}");

      JsonNode widget = post(200, ALICE_TOKEN, "/widget/personCount", "{}");
      assertEquals(3, widget.get("count").asInt());
      // The footer text spans two lines.
      assertEquals("See all persons\nin the person table", widget.get("footerText").asText());
      post(404, ALICE_TOKEN, "/widget/nothing", "{}");
   }



   @Test
   void testGatewayMatchesHttp() throws Exception
   {
      UiApiAiDataGateway gateway = gateway(ALICE_TOKEN);
      // The same filter object drives the gateway and, once serialized on the next line, the HTTP
      // body, so both sides run one query. Passing false sorts firstName descending.
      QQueryFilter       filter  = new QQueryFilter().withCriteria(new QFilterCriteria("birthDate", QCriteriaOperator.GREATER_THAN, "1979-01-01")).withOrderBy(new QFilterOrderBy("firstName", false));
      String             body    = JsonUtils.toJson(Map.of("filter", filter));
      String             search  = "{\"searchTerm\": \"ex\", \"tableNames\": [\"person\", \"pet\"]}";

      // Wrapping each gateway record in OutputRecord gives it the route's JSON shape for the
      // comparison.
      List<OutputRecord> records = gateway.query(new QueryInput("person").withFilter(filter)).stream().map(OutputRecord::new).toList();
      assertEquals(2, records.size());
      assertEquals(post(200, ALICE_TOKEN, "/table/person/query", body).get("records"), tree(records));
      assertEquals(post(200, ALICE_TOKEN, "/table/person/count", body).get("count").asInt(), gateway.count(new CountInput("person").withFilter(filter)));
      assertEquals(ExampleFixture.http(server, 200, ALICE_TOKEN, "GET", "/table/pet/3", null).get("record"), tree(new OutputRecord(gateway.get(new GetInput("pet").withPrimaryKey(3)))));
      // Where the HTTP get answers 404, the gateway returns null.
      assertNull(gateway.get(new GetInput("person").withPrimaryKey(99)));
      assertEquals(post(200, ALICE_TOKEN, "/search", search).get("results"), tree(gateway.search(JsonUtils.toObject(search, RecordSearchInput.class))));
      assertEquals(post(200, ALICE_TOKEN, "/widget/personCount", "{}"), tree(gateway.renderWidget(new RenderWidgetInput().withWidgetMetaData(instance.getWidget("personCount")))));
      // Where bob's HTTP count on pet gives 403, the gateway throws QPermissionDeniedException.
      assertThrows(QPermissionDeniedException.class, () -> gateway(BOB_TOKEN).query(new QueryInput("pet")));
   }



   /**
    * Only the authorization value of the credentials is set, carrying the token as a bearer
    * header.
    */
   private static UiApiAiDataGateway gateway(String token)
   {
      return (new UiApiAiDataGateway(server.getInvoker(), new UiApiCredentials(null, null, "Bearer " + token, null), "test"));
   }



   /**
    * Converts with the shared ObjectMapper to a tree, so equality compares JSON structure rather
    * than Java objects.
    */
   private static Object tree(Object value)
   {
      return (JsonUtils.getObjectMapper().valueToTree(value));
   }

}
