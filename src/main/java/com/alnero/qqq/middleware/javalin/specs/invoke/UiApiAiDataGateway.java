/*
 * Routes AI data requests for query, count, get, search and widget rendering through an in-process
 * UI API invoker instead of calling backend actions directly. Each public method turns its input
 * into a path template, path parameters and a JSON body, then passes them to call(), which
 * attaches the stored credentials and client detail and turns a non-success status into an
 * exception. On success the JSON reply is mapped back into QRecords, search results or a plain
 * map. toRecord converts record values to their field types using table metadata from QContext.
 */
package com.alnero.qqq.middleware.javalin.specs.invoke;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.alnero.qqq.backend.core.actions.ai.AiDataGateway;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QPermissionDeniedException;
import com.alnero.qqq.backend.core.model.actions.tables.count.CountInput;
import com.alnero.qqq.backend.core.model.actions.tables.get.GetInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchInput;
import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchResult;
import com.alnero.qqq.backend.core.model.actions.widgets.RenderWidgetInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.backend.core.utils.ValueUtils;
import com.alnero.qqq.openapi.model.HttpMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** An {@link AiDataGateway} that issues its calls against the UI API endpoints
 ** in-process via a {@link UiApiInvoker}.
 **
 ** <p>Every call authorizes against the calling session: the {@link UiApiCredentials}
 ** handed in here are forwarded onto an internal {@link UiApiRequest}, so RBAC is
 ** enforced the same way the UI sees it.</p>
 *******************************************************************************/
public class UiApiAiDataGateway implements AiDataGateway
{
   private final UiApiInvoker    invoker;
   private final UiApiCredentials credentials;
   /**
    * Sent unchanged on every request that call() builds, next to the credentials.
    */
   private final String          clientDetail;

   /***************************************************************************
    **
    ***************************************************************************/
   public UiApiAiDataGateway(UiApiInvoker invoker, UiApiCredentials credentials, String clientDetail)
   {
      this.invoker = invoker;
      this.credentials = credentials;
      this.clientDetail = clientDetail;
   }



   /***************************************************************************
    ** POST /table/{tableName}/query
    ***************************************************************************/
   @Override
   public List<QRecord> query(QueryInput queryInput) throws QException
   {
      // filterBody always returns a map, so a body is sent even when there is no filter. Passing
      // false means a 404 is raised as QPermissionDeniedException instead of producing an empty
      // list.
      JsonNode json = call(HttpMethod.POST, "/table/{tableName}/query", Map.of("tableName", queryInput.getTableName()), filterBody(queryInput.getFilter()), false);
      List<QRecord> records = new ArrayList<>();
      // A null reply or a reply without a records key gives an empty list, not an error.
      Iterator<JsonNode> recordNodes = (json != null && json.has("records")) ? json.get("records").elements() : List.<JsonNode>of().iterator();
      while(recordNodes.hasNext())
      {
         records.add(toRecord(queryInput.getTableName(), recordNodes.next()));
      }
      return (records);
   }



   /***************************************************************************
    ** POST /table/{tableName}/count
    ***************************************************************************/
   @Override
   public Integer count(CountInput countInput) throws QException
   {
      JsonNode json = call(HttpMethod.POST, "/table/{tableName}/count", Map.of("tableName", countInput.getTableName()), filterBody(countInput.getFilter()), false);
      // Null when the reply has no count or the count is JSON null; otherwise the node is read
      // with Jackson's asInt.
      return ((json != null && json.hasNonNull("count")) ? json.get("count").asInt() : null);
   }



   /***************************************************************************
    ** GET /table/{tableName}/{primaryKey} -- or null on a 404.
    ***************************************************************************/
   @Override
   public QRecord get(GetInput getInput) throws QException
   {
      // The primary key goes into the path as text, so a key of 42 becomes the segment "42".
      // Passing true lets a missing record come back as null instead of throwing.
      JsonNode json = call(HttpMethod.GET, "/table/{tableName}/{primaryKey}", Map.of("tableName", getInput.getTableName(), "primaryKey", String.valueOf(getInput.getPrimaryKey())), null, true);
      // A null reply from a 404, or a successful reply without a non-null record, both give null.
      return ((json != null && json.hasNonNull("record")) ? toRecord(getInput.getTableName(), json.get("record")) : null);
   }



   /***************************************************************************
    ** POST /search -- gather tableNames + limitPerTable out of the search input,
    ** post them, and map the {@code results} envelope back to RecordSearchResults.
    ***************************************************************************/
   @Override
   public List<RecordSearchResult> search(RecordSearchInput searchInput) throws QException
   {
      // searchTerm is always written, even when null. The two optional keys below are left out
      // when null rather than sent as JSON null.
      Map<String, Object> body = new LinkedHashMap<>();
      body.put("searchTerm", searchInput.getSearchTerm());
      if(searchInput.getTableNames() != null)
      {
         body.put("tableNames", searchInput.getTableNames());
      }
      if(searchInput.getLimitPerTable() != null)
      {
         body.put("limitPerTable", searchInput.getLimitPerTable());
      }

      // /search has no path placeholders, so the empty map adds no path parameters in call().
      JsonNode json = call(HttpMethod.POST, "/search", Map.of(), body, false);
      List<RecordSearchResult> results = new ArrayList<>();
      if(json != null && json.has("results"))
      {
         for(JsonNode resultNode : json.get("results"))
         {
            // Each field is read with text(), so a missing or null field leaves that property null
            // instead of failing.
            results.add(new RecordSearchResult()
               .withTableName(text(resultNode, "tableName"))
               .withTableLabel(text(resultNode, "tableLabel"))
               .withRecordId(text(resultNode, "recordId"))
               .withRecordLabel(text(resultNode, "recordLabel")));
         }
      }
      return (results);
   }



   /***************************************************************************
    ** POST /widget/{widgetName} -- the widget's query params are the body.
    ***************************************************************************/
   @Override
   public Map<String, Object> renderWidget(RenderWidgetInput renderWidgetInput) throws QException
   {
      String widgetName = renderWidgetInput.getWidgetMetaData() == null ? null : renderWidgetInput.getWidgetMetaData().getName();

      // singletonMap accepts a null widgetName, which Map.of would reject with a
      // NullPointerException. The query parameters are copied into a new map, and null parameters
      // become an empty body.
      JsonNode json = call(HttpMethod.POST, "/widget/{widgetName}", Collections.singletonMap("widgetName", widgetName), new LinkedHashMap<>(renderWidgetInput.getQueryParams() == null ? Map.of() : renderWidgetInput.getQueryParams()), false);
      // A null reply or a non-object reply, such as an array or a scalar, returns null at the end.
      if(json != null && json.isObject())
      {
         try
         {
            // The node is printed and parsed again to turn it into an ordinary map of Java values.
            return JsonUtils.toObject(json.toString(), new TypeReference<Map<String, Object>>() {});
         }
         catch(Exception e)
         {
            throw new QException("Error reading widget data", e);
         }
      }
      return (null);
   }



   /////////////////////
   // shared plumbing //
   /////////////////////

   /***************************************************************************
    ** Build an internal {@link UiApiRequest} carrying the calling session's
    ** credentials, dispatch it, and map the internal {@link UiApiResponse} to a
    ** thrown {@link QException} on failure or the JSON body on success. When
    ** {@code nullOnNotFound}, a 404 yields null instead of throwing. 401, 403 and
    ** other 404 responses surface as {@link QPermissionDeniedException}.
    ***************************************************************************/
   private JsonNode call(HttpMethod method, String path, Map<String, String> pathParams, Object jsonBody, boolean nullOnNotFound) throws QException
   {
      // Every request carries the same credentials and client detail, tagged with the fixed
      // invoker name "ai-tool-kernel".
      UiApiRequest uiApiRequest = new UiApiRequest()
         .withMethod(method)
         .withPath(path)
         .withCredentials(credentials)
         .withClientDetail(clientDetail)
         .withInvokedBy("ai-tool-kernel");

      // Fills the template placeholders, for example tableName becomes the table given in the
      // input.
      pathParams.forEach(uiApiRequest::withPathParam);
      if(jsonBody != null)
      {
         uiApiRequest.withJsonBody(jsonBody);
      }

      // invoke runs outside the try below, so anything it throws passes through without being
      // wrapped.
      UiApiResponse response = invoker.invoke(uiApiRequest);

      try
      {
         if(response.isSuccess())
         {
            return response.getJson();
         }

         // This check must come before the status mapping below. Otherwise get() would receive a
         // permission error for a missing record instead of null.
         if(response.getStatus() == 404 && nullOnNotFound)
         {
            return null;
         }

         // Never throws; it gives null when the body has no usable error text, and the defaults
         // below are used then.
         String errorMessage = errorMessage(response);
         if(response.getStatus() == 401 || response.getStatus() == 403 || response.getStatus() == 404)
         {
            throw new QPermissionDeniedException(errorMessage == null ? "Permission denied." : errorMessage);
         }

         // The message shows the unexpanded template and the status, for example a 500 on a count
         // ends with "/table/{tableName}/count (500)".
         throw new QException(errorMessage == null ? "UI API call failed: " + method + " " + path + " (" + response.getStatus() + ")" : errorMessage);
      }
      catch(QException qe)
      {
         // Passes this method's own QException and QPermissionDeniedException on unchanged, so the
         // generic catch below does not wrap them again.
         throw qe;
      }
      catch(Exception e)
      {
         // Catches failures from reading the response, such as its status or JSON, and attaches
         // the method and path.
         throw new QException("Error reading the UI API response for " + method + " " + path, e);
      }
   }



   /***************************************************************************
    ** Pull the {@code error} message out of the API's error envelope.
    ***************************************************************************/
   private static String errorMessage(UiApiResponse response)
   {
      try
      {
         JsonNode body = response.getJson();
         // Only a non-null error field gives a message; in every other case call() falls back to
         // its default text.
         return (body != null && body.hasNonNull("error") ? body.get("error").asText() : null);
      }
      catch(Exception e)
      {
         // Ignoring a broken error body keeps the status-based exception in call() as the one the
         // caller receives.
         return (null);
      }
   }



   /***************************************************************************
    ** Serialize a QQueryFilter into the body map the query/count endpoints
    ** expect (a null filter becomes an empty body).
    ***************************************************************************/
   private static Map<String, Object> filterBody(QQueryFilter filter) throws QException
   {
      Map<String, Object> body = new LinkedHashMap<>();
      if(filter != null)
      {
         try
         {
            // The filter is turned into JSON and read back, so the body holds plain maps and lists
            // under the single key filter.
            body.put("filter", JsonUtils.toObject(JsonUtils.toJson(filter), new TypeReference<Map<String, Object>>() {}));
         }
         catch(Exception e)
         {
            throw new QException("Error serializing the query filter", e);
         }
      }
      return (body);
   }



   /***************************************************************************
    ** Map an API record object ({values, displayValues, recordLabel}) back to a
    ** QRecord, coercing each value to its declared field type when the QInstance
    ** knows the field.
    ***************************************************************************/
   static QRecord toRecord(String tableName, JsonNode recordJson) throws QException
   {
      QRecord record = new QRecord().withTableName(tableName);
      // table stays null when no QInstance is in context, and a null table turns off all type
      // conversion below.
      QTableMetaData table = QContext.getQInstance() == null ? null : QContext.getQInstance().getTable(tableName);
      try
      {
         // A record without values gives an empty map, so the result carries only the table name
         // plus any display values or label.
         Map<String, Object> values = recordJson.has("values") ? JsonUtils.toObject(recordJson.get("values").toString(), new TypeReference<Map<String, Object>>() {}) : Map.of();
         for(Map.Entry<String, Object> entry : values.entrySet())
         {
            QFieldMetaData field = table == null ? null : table.getFields().get(entry.getKey());
            Object value = entry.getValue();
            // A known field with a non-null value is converted to its declared type. Otherwise a
            // Serializable value, such as a JSON string, number, list or map, is stored as it is,
            // and anything else goes through getValueAsString.
            record.setValue(entry.getKey(), (field != null && value != null) ? ValueUtils.getValueAsFieldType(field.getType(), value) : (value instanceof Serializable s ? s : ValueUtils.getValueAsString(value)));
         }

         // Display values are read as strings and copied onto the record key by key.
         Map<String, String> displayValues = recordJson.has("displayValues") ? JsonUtils.toObject(recordJson.get("displayValues").toString(), new TypeReference<Map<String, String>>() {}) : Map.of();
         displayValues.forEach(record::setDisplayValue);

         if(recordJson.hasNonNull("recordLabel"))
         {
            record.setRecordLabel(recordJson.get("recordLabel").asText());
         }
         return (record);
      }
      catch(Exception e)
      {
         // Any parse or conversion failure within this record is wrapped in a single QException.
         throw new QException("Error reading a record from the UI API response", e);
      }
   }



   /***************************************************************************
    ** Text of a node's field, or null when absent.
    ***************************************************************************/
   private static String text(JsonNode node, String field)
   {
      // asText also gives text for non-string nodes, so a numeric recordId of 7 becomes "7".
      return node.hasNonNull(field) ? node.get(field).asText() : null;
   }
}
