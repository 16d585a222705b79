/*
 * Runs the HTTP front end. start prepares the instance and its job and realtime runtimes, then
 * registers one Javalin handler for each spec the invoker reports. Each handler copies the HTTP
 * request into a UiApiRequest for the invoker. A returned body is written as JSON, while a
 * realtime attachment is streamed as server-sent events until it ends. start must come before
 * getInvoker, getPort and stop, because the fields those methods read are only set there.
 */
package com.alnero.qqq.middleware.javalin;

import com.alnero.qqq.backend.core.jobs.runtime.DurableJobsRuntime;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.processes.implementations.bulk.insert.BulkLoadProcess;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.middleware.javalin.realtime.RealtimeHub;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.extensions.MiddlewareSpecExtension;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiCredentials;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiInProcessSessions;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiInvoker;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiResponse;
import com.alnero.qqq.middleware.javalin.specs.v1.MiddlewareVersionV1;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.components.RealtimeEventV1;
import io.javalin.Javalin;
import io.javalin.http.Context;
import io.javalin.http.HandlerType;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** the HTTP server: every endpoint spec of v1 and of the extensions under
 ** /qqq/v1, each request handed to the one UiApiInvoker.
 *******************************************************************************/
public class MiddlewareServer
{
   private final QInstance                     instance;
   /**
    * Routes are registered only inside start, so an extension added after start gets no HTTP
    * handler.
    */
   private final List<MiddlewareSpecExtension> extensions = new ArrayList<>();
   private UiApiInvoker                        invoker;
   private Javalin                             javalin;
   private RealtimeHub                         hub;



   public MiddlewareServer(QInstance instance)
   {
      this.instance = instance;
   }



   public MiddlewareServer withExtension(MiddlewareSpecExtension extension)
   {
      extensions.add(extension);
      return (this);
   }



   /*******************************************************************************
    ** start the instance's runtimes and serve on the port (0: any free one).
    *******************************************************************************/
   public MiddlewareServer start(int port)
   {
      // The bulk-load process is added only when the instance has none under that name, so a
      // process the application already defined under BulkLoadProcess.NAME is kept.
      if(instance.getProcess(BulkLoadProcess.NAME) == null)
      {
         instance.withProcess(BulkLoadProcess.defineProcess());
      }
      DurableJobsRuntime.start(instance);
      hub = new RealtimeHub(instance);
      invoker = new UiApiInvoker(instance, new MiddlewareVersionV1(hub), extensions);
      javalin = Javalin.create(config -> config.showJavalinBanner = false);
      for(AbstractEndpointSpec<?, ?, ?> spec : invoker.getSpecs())
      {
         // The spec's method name is mapped directly onto HandlerType.valueOf, so each method
         // needs a constant of the same name. Paths get the /qqq/v1 prefix, so a spec path of
         // /search is served at /qqq/v1/search.
         javalin.addHttpHandler(HandlerType.valueOf(spec.getMethod().name()), "/qqq/v1" + spec.getPath(), ctx -> handle(ctx, spec));
      }
      javalin.start(port);
      return (this);
   }



   /*******************************************************************************
    ** turn the request into a UiApiRequest, invoke it, write the answer.
    *******************************************************************************/
   private void handle(Context ctx, AbstractEndpointSpec<?, ?, ?> spec) throws Exception
   {
      UiApiCredentials credentials = UiApiCredentials.fromContext(ctx);
      UiApiRequest request = new UiApiRequest()
         .withMethod(spec.getMethod())
         .withPath(spec.getPath())
         .withCredentials(new UiApiCredentials(credentials.sessionUUID(), credentials.sessionId(), credentials.authorization(), credentials.apiKey(), ctx.header(UiApiInProcessSessions.HEADER)))
         .withClientDetail(ctx.userAgent())
         .withInvokedBy("http")
         .withBody(ctx.body());
      ctx.pathParamMap().forEach(request::withPathParam);
      // Only the first value of a repeated query parameter is kept, so ?a=1&a=2 passes a=1.
      ctx.queryParamMap().forEach((name, values) -> request.withQueryParam(name, values.get(0)));
      ctx.headerMap().forEach(request::withHeader);

      UiApiResponse response = invoker.invoke(request);
      // An attachment body means the endpoint opened a stream. It is written as events instead of
      // JSON, and the response's status is not used.
      if(response.getBody() instanceof RealtimeHub.Attachment attachment)
      {
         stream(ctx, attachment);
         return;
      }
      ctx.status(response.getStatus()).contentType("application/json").result(JsonUtils.toJson(response.getBody()));
   }



   /*******************************************************************************
    ** write the attachment's frames as server-sent events until its terminal
    ** frame (or the client goes); heartbeats are comments.
    *******************************************************************************/
   private void stream(Context ctx, RealtimeHub.Attachment attachment) throws Exception
   {
      try
      {
         ctx.status(200).contentType("text/event-stream").header("Cache-Control", "no-cache");
         OutputStream out = ctx.res().getOutputStream();
         // Each poll waits without a practical time limit. A frame with an empty event name ends
         // the loop without being written. Comparing with "".equals keeps a null event, which is a
         // heartbeat, from throwing.
         for(RealtimeHub.Frame frame = attachment.poll(Long.MAX_VALUE); !"".equals(frame.event()); frame = attachment.poll(Long.MAX_VALUE))
         {
            // A null event becomes an SSE comment line. Any other frame becomes id, event and data
            // lines, where data is a RealtimeEventV1 as JSON. A blank line closes each event.
            String text = frame.event() == null ? ": heartbeat\n\n" : "id: " + frame.id() + "\nevent: " + frame.event() + "\ndata: "
               + JsonUtils.toJson(new RealtimeEventV1().withEvent(frame.event()).withChannel(frame.channel()).withData(frame.data())) + "\n\n";
            out.write(text.getBytes(StandardCharsets.UTF_8));
            // Flushing after each frame sends it at once instead of leaving it in a buffer.
            out.flush();
         }
      }
      finally
      {
         // The hub is told to disconnect however the loop ends, including when a write fails
         // because the client has gone.
         hub.disconnect(attachment);
      }
   }



   public UiApiInvoker getInvoker()
   {
      return (invoker);
   }



   public int getPort()
   {
      return (javalin.port());
   }



   public void stop()
   {
      hub.close();
      javalin.stop();
   }

}
