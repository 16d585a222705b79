/*
 * Lists version 1's endpoint specs and its version strings. The optional RealtimeHub given to the
 * constructor is passed to both realtime specs; no other spec uses it. UiApiInvoker takes the list
 * once, in its constructor, and matches each call against it by method and path template, with the
 * first match winning.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.middleware.javalin.executors.io.DeliveryMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.TableDataInput;
import com.alnero.qqq.middleware.javalin.realtime.RealtimeHub;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.AbstractMiddlewareVersion;
import com.alnero.qqq.openapi.model.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** version 1 of the API: every endpoint under /qqq/v1.
 *******************************************************************************/
public class MiddlewareVersionV1 extends AbstractMiddlewareVersion
{
   /**
    * May be null; it is handed as is to the realtime specs.
    */
   private final RealtimeHub hub;



   /*******************************************************************************
    ** without a hub (e.g. for documents): the realtime specs get null.
    *******************************************************************************/
   public MiddlewareVersionV1()
   {
      this(null);
   }



   public MiddlewareVersionV1(RealtimeHub hub)
   {
      this.hub = hub;
   }



   @Override
   public String getVersion()
   {
      return ("v1");
   }



   @Override
   public String getOpenAPIVersion()
   {
      return ("1.0.0");
   }



   @Override
   public List<AbstractEndpointSpec<?, ?, ?>> getEndpointSpecs()
   {
      // Builds a new list of new spec instances on every call, so what one caller adds to it never
      // reaches another caller.
      List<AbstractEndpointSpec<?, ?, ?>> specs = new ArrayList<>();
      specs.add(new AuthenticationMetaDataSpecV1());
      specs.add(new TableDataSpecV1(TableDataInput.Operation.QUERY, HttpMethod.POST, "/table/{tableName}/query", "queryTable", "Query the records that match a filter"));
      specs.add(new TableDataSpecV1(TableDataInput.Operation.COUNT, HttpMethod.POST, "/table/{tableName}/count", "countTable", "Count the records that match a filter"));
      // Lookup is on exact method plus template, so this GET template can't clash with the POST
      // query and count templates.
      specs.add(new TableDataSpecV1(TableDataInput.Operation.GET, HttpMethod.GET, "/table/{tableName}/{primaryKey}", "getRecord", "Get one record by its primary key"));
      specs.add(new RecordSearchSpecV1());
      specs.add(new RenderWidgetSpecV1());
      // Adds the four bulk-load routes in the order all() returns them.
      specs.addAll(BulkLoadSpecV1.all());
      specs.add(new HelpSearchSpecV1());
      specs.add(new HelpCoverageSpecV1());
      specs.add(new DeliverySpecV1(DeliveryMiddlewareInput.Operation.LIST, "/delivery/destinations", "listDeliveryDestinations", "Delivery destinations the session may use"));
      specs.add(new DeliverySpecV1(DeliveryMiddlewareInput.Operation.TARGETS, "/delivery/destinations/{name}/targets", "getDeliveryTargets", "Next step of a destination's target picker"));
      specs.add(new DeliverySpecV1(DeliveryMiddlewareInput.Operation.READ, "/delivery/outputs/{logId}", "getDeliveredOutput", "A delivered output (its owner's, or any for output_delivery.admin)"));
      specs.add(new ProcessRunSpecV1());
      specs.add(new ProcessJobLaunchSpecV1());
      // /jobs/track and the /jobs/{jobId}/... routes are distinct templates, so track never
      // competes with the jobId template during lookup.
      specs.add(new JobsSpecV1("list", HttpMethod.GET, "/jobs", "listJobs", "Jobs: active or recently finished"));
      specs.add(new JobsSpecV1("track", HttpMethod.POST, "/jobs/track", "trackJob", "Track an inline process run as a job"));
      specs.add(new JobsSpecV1("detail", HttpMethod.GET, "/jobs/{jobId}", "getJob", "A job with its progress"));
      specs.add(new JobsSpecV1("progress", HttpMethod.GET, "/jobs/{jobId}/progress", "getJobProgress", "A job's progress and log"));
      specs.add(new JobsSpecV1("cancel", HttpMethod.POST, "/jobs/{jobId}/cancel", "cancelJob", "Cancel a job"));
      specs.add(new JobsSpecV1("retry", HttpMethod.POST, "/jobs/{jobId}/retry", "retryJob", "Retry a job's failed chunks, or run it again"));
      // Both realtime specs get the same hub, which is null when the version was built with the
      // no-argument constructor.
      specs.add(new RealtimeSpecV1(hub, HttpMethod.GET, "/realtime/stream", "getRealtimeStream", "Stream of realtime events (server-sent events, each data a RealtimeEventV1)"));
      specs.add(new RealtimeSpecV1(hub, HttpMethod.POST, "/realtime/subscriptions", "updateRealtimeSubscriptions", "Add and remove channels of a realtime connection"));
      return (specs);
   }

}
