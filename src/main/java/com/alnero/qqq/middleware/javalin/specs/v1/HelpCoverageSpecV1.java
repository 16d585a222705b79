package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.middleware.javalin.executors.HelpCoverageExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.HelpCoverageMiddlewareInput;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.HelpCoverageResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;

/*******************************************************************************
 ** GET /help/coverage?kind=&missingOnly=&parentKey=: which entries have help.
 *******************************************************************************/
public class HelpCoverageSpecV1 extends AbstractEndpointSpec<HelpCoverageMiddlewareInput, HelpCoverageResponseV1, HelpCoverageExecutor>
{

   @Override
   public HttpMethod getMethod()
   {
      return (HttpMethod.GET);
   }



   @Override
   public String getPath()
   {
      return ("/help/coverage");
   }



   @Override
   public String getOperationId()
   {
      return ("getHelpCoverage");
   }



   @Override
   public String getSummary()
   {
      return ("Help coverage of tables, fields, processes and widgets");
   }



   @Override
   public HelpCoverageMiddlewareInput buildInput(UiApiRequest request)
   {
      return (new HelpCoverageMiddlewareInput().withKind(request.getQueryParam("kind"))
         .withMissingOnly(Boolean.parseBoolean(request.getQueryParam("missingOnly")))
         .withParentKey(request.getQueryParam("parentKey")));
   }



   @Override
   public HelpCoverageExecutor newExecutor()
   {
      return (new HelpCoverageExecutor());
   }



   @Override
   public HelpCoverageResponseV1 newOutput()
   {
      return (new HelpCoverageResponseV1());
   }



   @Override
   public List<Parameter> getParameters()
   {
      return (List.of(
         new Parameter().withName("kind").withIn("query").withRequired(false).withDescription("Only entries of this kind")
            .withSchema(new Schema().withType(Type.STRING).withEnumValues(List.of("table", "field", "process", "widget"))),
         new Parameter().withName("missingOnly").withIn("query").withRequired(false).withDescription("List only entries without help (totals still count all)").withSchema(new Schema().withType(Type.BOOLEAN)),
         new Parameter().withName("parentKey").withIn("query").withRequired(false).withDescription("Only entries under this key, e.g. table:person for its fields").withSchema(new Schema().withType(Type.STRING))));
   }



   @Override
   public Schema getResponseSchema()
   {
      return (new HelpCoverageResponseV1().toSchema());
   }

}
