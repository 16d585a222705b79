package com.alnero.qqq.middleware.javalin.specs.v1;

import com.alnero.qqq.middleware.javalin.executors.HelpSearchExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.HelpSearchMiddlewareInput;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.HelpSearchResponseV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Parameter;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;

/*******************************************************************************
 ** GET /help/search?query=&limit=: help entries ranked by matched words.
 *******************************************************************************/
public class HelpSearchSpecV1 extends AbstractEndpointSpec<HelpSearchMiddlewareInput, HelpSearchResponseV1, HelpSearchExecutor>
{

   @Override
   public HttpMethod getMethod()
   {
      return (HttpMethod.GET);
   }



   @Override
   public String getPath()
   {
      return ("/help/search");
   }



   @Override
   public String getOperationId()
   {
      return ("searchHelp");
   }



   @Override
   public String getSummary()
   {
      return ("Search help content; entries matching more query words first");
   }



   @Override
   public HelpSearchMiddlewareInput buildInput(UiApiRequest request)
   {
      String limit = request.getQueryParam("limit");
      return (new HelpSearchMiddlewareInput().withQuery(request.getQueryParam("query"))
         .withLimit(limit == null || limit.isBlank() ? null : Integer.valueOf(limit)));
   }



   @Override
   public HelpSearchExecutor newExecutor()
   {
      return (new HelpSearchExecutor());
   }



   @Override
   public HelpSearchResponseV1 newOutput()
   {
      return (new HelpSearchResponseV1());
   }



   @Override
   public List<Parameter> getParameters()
   {
      return (List.of(
         new Parameter().withName("query").withIn("query").withRequired(true).withDescription("Words to find in help labels and text (blank: 400)").withSchema(new Schema().withType(Type.STRING)),
         new Parameter().withName("limit").withIn("query").withRequired(false).withDescription("Most results to return (default 20)").withSchema(new Schema().withType(Type.INTEGER))));
   }



   @Override
   public Schema getResponseSchema()
   {
      return (new HelpSearchResponseV1().toSchema());
   }

}
