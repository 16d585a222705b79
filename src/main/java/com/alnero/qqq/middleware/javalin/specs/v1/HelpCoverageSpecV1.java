/*
 * Maps three optional query parameters straight into the help coverage executor's input and
 * documents them for OpenAPI. The only default this spec applies is the boolean one.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.middleware.javalin.executors.HelpCoverageExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.HelpCoverageMiddlewareInput;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.HelpCoverageResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;

/*******************************************************************************
 ** GET /help/coverage?kind=&missingOnly=&parentKey=: which entries have help.
 *******************************************************************************/
public class HelpCoverageSpecV1 extends AbstractEndpointSpec<HelpCoverageMiddlewareInput, HelpCoverageResponseV1, HelpCoverageExecutor>
{

   public HelpCoverageSpecV1()
   {
      super(HttpMethod.GET, "/help/coverage", "getHelpCoverage", "Help coverage of tables, fields, processes and widgets", HelpCoverageExecutor::new, HelpCoverageResponseV1::new);
   }



   @Override
   public HelpCoverageMiddlewareInput buildInput(UiApiRequest request)
   {
      // kind and parentKey pass through as given, or null when absent. Boolean.parseBoolean makes
      // a missing or non-true missingOnly false; e.g. missingOnly=yes counts as false.
      return (new HelpCoverageMiddlewareInput(request.getQueryParam("kind"), Boolean.parseBoolean(request.getQueryParam("missingOnly")), request.getQueryParam("parentKey")));
   }



   @Override
   public List<Parameter> getParameters()
   {
      // These descriptions are what the generated API document shows. All three parameters are
      // optional, in line with buildInput's null and false handling.
      return (List.of(parameter("kind", "query", false, "Only entries of this kind: table, field, process or widget", Type.STRING),
         parameter("missingOnly", "query", false, "List only entries without help (totals still count all)", Type.BOOLEAN),
         parameter("parentKey", "query", false, "Only entries under this key, e.g. table:person for its fields", Type.STRING)));
   }

}
