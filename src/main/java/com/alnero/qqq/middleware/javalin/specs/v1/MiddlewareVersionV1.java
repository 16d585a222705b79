package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.middleware.javalin.executors.io.DeliveryMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.TableDataInput;
import com.alnero.qqq.middleware.javalin.realtime.RealtimeHub;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.AbstractMiddlewareVersion;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** version 1 of the API: every endpoint under /qqq/v1.
 *******************************************************************************/
public class MiddlewareVersionV1 extends AbstractMiddlewareVersion
{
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
      List<AbstractEndpointSpec<?, ?, ?>> specs = new ArrayList<>();
      specs.add(new AuthenticationMetaDataSpecV1());
      specs.add(new TableDataSpecV1(TableDataInput.Operation.QUERY));
      specs.add(new TableDataSpecV1(TableDataInput.Operation.COUNT));
      specs.add(new TableDataSpecV1(TableDataInput.Operation.GET));
      specs.add(new RecordSearchSpecV1());
      specs.add(new RenderWidgetSpecV1());
      specs.add(new BulkLoadUploadSpecV1());
      specs.add(new BulkLoadUploadProfileSpecV1());
      specs.add(new BulkLoadSuggestMappingSpecV1());
      specs.add(new BulkLoadValidateSpecV1());
      specs.add(new HelpSearchSpecV1());
      specs.add(new HelpCoverageSpecV1());
      specs.add(new DeliverySpecV1(DeliveryMiddlewareInput.Operation.LIST));
      specs.add(new DeliverySpecV1(DeliveryMiddlewareInput.Operation.TARGETS));
      specs.add(new DeliverySpecV1(DeliveryMiddlewareInput.Operation.READ));
      specs.add(new ProcessRunSpecV1());
      specs.add(new ProcessJobLaunchSpecV1());
      JobsSpecV1.OPERATIONS.forEach(operation -> specs.add(new JobsSpecV1(operation)));
      specs.add(new RealtimeSpecV1(hub, true));
      specs.add(new RealtimeSpecV1(hub, false));
      return (specs);
   }

}
