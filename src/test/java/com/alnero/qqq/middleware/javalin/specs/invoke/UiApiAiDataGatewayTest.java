package com.alnero.qqq.middleware.javalin.specs.invoke;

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
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.middleware.javalin.MiddlewareServer;
import com.alnero.qqq.middleware.javalin.specs.v1.UiApiDataRoutesTest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.OutputRecord;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/*******************************************************************************
 ** the in-process gateway answers as HTTP does, as the session may see it.
 *******************************************************************************/
class UiApiAiDataGatewayTest
{

   @Test
   void testGatewayMatchesHttp() throws Exception
   {
      QInstance instance = ExampleServer.defineInstance();
      ExampleServer.loadData(instance);
      MiddlewareServer server = new MiddlewareServer(instance).start(0);
      try
      {
         int    port  = server.getPort();
         String alice = ExampleServer.ALICE_TOKEN;
         UiApiAiDataGateway gateway = new UiApiAiDataGateway(server.getInvoker(), new UiApiCredentials(null, null, "Bearer " + alice, null), "test");
         QQueryFilter filter = new QQueryFilter().withCriteria(new QFilterCriteria("birthDate", QCriteriaOperator.GREATER_THAN, "1979-01-01")).withOrderBy(new QFilterOrderBy("firstName", false));
         String body = JsonUtils.toJson(Map.of("filter", filter));

         List<OutputRecord> records = gateway.query(new QueryInput("person").withFilter(filter)).stream().map(OutputRecord::new).toList();
         assertEquals(2, records.size());
         assertEquals(UiApiDataRoutesTest.http(port, "/table/person/query", body, alice, 200).get("records"), tree(records));
         assertEquals(UiApiDataRoutesTest.http(port, "/table/person/count", body, alice, 200).get("count").asInt(), gateway.count(new CountInput("person").withFilter(filter)));
         assertEquals(UiApiDataRoutesTest.http(port, "/table/pet/3", null, alice, 200).get("record"), tree(new OutputRecord(gateway.get(new GetInput("pet").withPrimaryKey(3)))));
         assertNull(gateway.get(new GetInput("person").withPrimaryKey(99)));

         String search = "{\"searchTerm\": \"ex\", \"tableNames\": [\"person\", \"pet\"]}";
         assertEquals(UiApiDataRoutesTest.http(port, "/search", search, alice, 200).get("results"),
            tree(gateway.search(new RecordSearchInput().withSearchTerm("ex").withTableNames(List.of("person", "pet")))));
         assertEquals(UiApiDataRoutesTest.http(port, "/widget/personCount", "{}", alice, 200),
            tree(gateway.renderWidget(new RenderWidgetInput().withWidgetMetaData(instance.getWidget("personCount")).withQueryParams(Map.of()))));

         UiApiAiDataGateway bob = new UiApiAiDataGateway(server.getInvoker(), new UiApiCredentials(null, null, "Bearer " + ExampleServer.BOB_TOKEN, null), "test");
         assertEquals(3, bob.count(new CountInput("person")));
         assertThrows(QPermissionDeniedException.class, () -> bob.query(new QueryInput("pet")));
      }
      finally
      {
         server.stop();
      }
   }



   private static Object tree(Object value)
   {
      return (JsonUtils.getObjectMapper().valueToTree(value));
   }

}
