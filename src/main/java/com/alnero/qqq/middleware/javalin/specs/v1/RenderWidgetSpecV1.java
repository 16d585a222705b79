/*
 * Describes the POST route that renders a named widget. The body, a flat JSON object of string
 * query params, is parsed and paired with the widget name from the path for RenderWidgetExecutor.
 * buildResponse passes the widget data through WidgetPlainText.enrich instead of returning the
 * output object. The schemas refer to a union of widget data shapes plus the components those
 * shapes use.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.fasterxml.jackson.core.type.TypeReference;
import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.middleware.javalin.executors.RenderWidgetExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.RenderWidgetMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.RenderWidgetOutput;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.OutputRecord;
import com.alnero.qqq.middleware.javalin.specs.v1.utils.WidgetDataSchemas;
import com.alnero.qqq.middleware.javalin.specs.v1.utils.WidgetPlainText;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/*******************************************************************************
 ** POST /widget/{widgetName}: the widget's data (HTML fields with plain-text
 ** twins); the body holds the widget's query params.
 *******************************************************************************/
public class RenderWidgetSpecV1 extends AbstractEndpointSpec<RenderWidgetMiddlewareInput, RenderWidgetOutput, RenderWidgetExecutor>
{

   public RenderWidgetSpecV1()
   {
      super(HttpMethod.POST, "/widget/{widgetName}", "renderWidget", "Render a widget's data", RenderWidgetExecutor::new, RenderWidgetOutput::new);
   }



   @Override
   public RenderWidgetMiddlewareInput buildInput(UiApiRequest request) throws QBadRequestException
   {
      try
      {
         // A null or blank body yields an empty immutable map. Otherwise the body must parse as an
         // object of string values: {"id": "42"} gives a map with key id and value 42. A parse
         // error becomes a bad request.
         Map<String, String> queryParams = request.getBody() == null || request.getBody().isBlank() ? Map.of() : JsonUtils.toObject(request.getBody(), new TypeReference<>() {});
         return (new RenderWidgetMiddlewareInput(request.getPathParam("widgetName"), queryParams));
      }
      catch(IOException e)
      {
         throw (new QBadRequestException("Invalid request body: " + e.getMessage(), e));
      }
   }



   @Override
   public Object buildResponse(UiApiRequest request, RenderWidgetOutput output)
   {
      // The response body is the enriched widget data, not the RenderWidgetOutput itself.
      return (WidgetPlainText.enrich(output.getWidgetData()));
   }



   @Override
   public Schema getRequestSchema()
   {
      // Each additional property is documented as a string, matching the Map<String, String> that
      // buildInput parses into.
      return (new Schema().withType(Type.OBJECT).withDescription("The widget's query params").withAdditionalProperties(new Schema().withType(Type.STRING)));
   }



   @Override
   public Schema getResponseSchema()
   {
      return (new Schema().withRefToSchema(WidgetDataSchemas.UNION_SCHEMA_NAME));
   }



   @Override
   public Map<String, Schema> getComponentSchemas()
   {
      // The widget schemas are copied into a TreeMap so more entries can be added, and the names
      // come out sorted.
      Map<String, Schema> schemas = new TreeMap<>(WidgetDataSchemas.componentSchemas());
      Schema              any     = new Schema().withType(Type.OBJECT).withAdditionalProperties(true);
      // TableMetaData and ProcessMetaData are documented only as open objects. putAll overwrites
      // any entry of the same name taken from the widget schemas.
      schemas.putAll(Map.of("OutputRecord", new OutputRecord().toSchema(), "TableMetaData", any, "ProcessMetaData", any));
      return (schemas);
   }

}
