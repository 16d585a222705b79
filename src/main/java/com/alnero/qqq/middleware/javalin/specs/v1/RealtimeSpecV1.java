/*
 * Serves both realtime routes from one class, with the HTTP method choosing the role: a GET
 * instance is the event stream and a POST instance edits a connection's subscriptions. Each
 * instance holds the shared hub and passes it to RealtimeExecutor through the input. buildResponse
 * then either connects the current session to the hub, passing the Last-Event-ID header, or
 * returns the executor's subscriptions. The parameters, request, response and component schemas
 * switch on the same flag, so the documented contract matches each role.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.middleware.javalin.realtime.RealtimeExecutor;
import com.alnero.qqq.middleware.javalin.realtime.RealtimeHub;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.RealtimeEventV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.RealtimeSubscriptionRequestV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/*******************************************************************************
 ** the realtime routes: the GET one is the stream (server-sent events; the body
 ** is the hub's Attachment, written by the server), the POST one changes a
 ** connection's subscriptions ({"active", "refused"}).
 *******************************************************************************/
public class RealtimeSpecV1 extends AbstractEndpointSpec<RealtimeExecutor.Input, RealtimeExecutor.Output, RealtimeExecutor>
{
   private final RealtimeHub hub;
   /**
    * True only for the GET instance; every overridden method below branches on it.
    */
   private final boolean     stream;



   public RealtimeSpecV1(RealtimeHub hub, HttpMethod method, String path, String operationId, String summary)
   {
      super(method, path, operationId, summary, RealtimeExecutor::new, RealtimeExecutor.Output::new);
      this.hub = hub;
      // Any method other than GET, not only POST, gives the subscription role.
      this.stream = method == HttpMethod.GET;
   }



   @Override
   public RealtimeExecutor.Input buildInput(UiApiRequest request) throws Exception
   {
      RealtimeExecutor.Input input = new RealtimeExecutor.Input();
      input.hub = hub;
      if(stream)
      {
         // The stream reads no body, so its input holds only the hub.
         return (input);
      }
      RealtimeSubscriptionRequestV1 body = request.getBodyAs(RealtimeSubscriptionRequestV1.class);
      // A missing body and a body without connectionId both fail as a bad request.
      if(body == null || body.getConnectionId() == null)
      {
         throw (new QBadRequestException("connectionId is required."));
      }
      input.connectionId = body.getConnectionId();
      // Absent add or remove lists become empty lists, so the executor never receives null for
      // either.
      input.add = Objects.requireNonNullElse(body.getAdd(), List.of());
      input.remove = Objects.requireNonNullElse(body.getRemove(), List.of());
      return (input);
   }



   @Override
   public Object buildResponse(UiApiRequest request, RealtimeExecutor.Output output) throws QException
   {
      // For the stream, the response is whatever hub.connect returns for the current session and
      // the Last-Event-ID header as sent. For the POST route, it is the output's subscriptions.
      return (stream ? output.hub.connect(QContext.getQSession(), request.getHeader("Last-Event-ID")) : output.subscriptions);
   }



   @Override
   public List<Parameter> getParameters()
   {
      return (stream ? List.of(parameter("Last-Event-ID", "header", false, "id of the last event received, to resume a stream", Type.STRING)) : List.of());
   }



   @Override
   public Schema getRequestSchema()
   {
      return (stream ? null : new RealtimeSubscriptionRequestV1().toSchema());
   }



   @Override
   public Schema getResponseSchema()
   {
      Schema channels = new Schema().withType(Type.ARRAY).withItems(new Schema().withType(Type.STRING));
      // Both arrays share one string-array schema. The TreeMap lists active before refused in
      // sorted order.
      return (stream ? new Schema().withRefToSchema("RealtimeEventV1") : new Schema().withType(Type.OBJECT).withProperties(new TreeMap<>(Map.of("active", channels, "refused", channels))));
   }



   @Override
   public Map<String, Schema> getComponentSchemas()
   {
      // Only the stream instance registers the RealtimeEventV1 component, and it is the only
      // instance whose response schema refers to it.
      return (stream ? Map.of("RealtimeEventV1", new RealtimeEventV1().toSchema()) : Map.of());
   }

}
