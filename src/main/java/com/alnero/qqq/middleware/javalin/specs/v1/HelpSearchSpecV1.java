/*
 * Passes a search text and an optional result limit from the query string to the help search
 * executor, and documents both for OpenAPI.
 */
package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.middleware.javalin.executors.HelpSearchExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.HelpSearchMiddlewareInput;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.HelpSearchResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;

/*******************************************************************************
 ** GET /help/search?query=&limit=: help entries ranked by matched words.
 *******************************************************************************/
public class HelpSearchSpecV1 extends AbstractEndpointSpec<HelpSearchMiddlewareInput, HelpSearchResponseV1, HelpSearchExecutor>
{

   public HelpSearchSpecV1()
   {
      super(HttpMethod.GET, "/help/search", "searchHelp", "Search help content; entries matching more query words first", HelpSearchExecutor::new, HelpSearchResponseV1::new);
   }



   @Override
   public HelpSearchMiddlewareInput buildInput(UiApiRequest request)
   {
      String limit = request.getQueryParam("limit");
      // A missing or blank limit becomes null, so no limit is passed on. Any other value must
      // parse as an integer, or Integer.valueOf throws NumberFormatException; e.g. limit=ten
      // throws.
      return (new HelpSearchMiddlewareInput(request.getQueryParam("query"), limit == null || limit.isBlank() ? null : Integer.valueOf(limit)));
   }



   @Override
   public List<Parameter> getParameters()
   {
      // Only query is marked required. limit is optional and documented as an INTEGER.
      return (List.of(parameter("query", "query", true, "Words to find in help labels and text (blank: 400)", Type.STRING),
         parameter("limit", "query", false, "Most results to return (default 20)", Type.INTEGER)));
   }

}
