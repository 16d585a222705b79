/*
 * Runs HelpSearchAction for the input's query and limit and stores the returned results directly
 * on the V1 response.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.actions.help.HelpSearchAction;
import com.alnero.qqq.backend.core.actions.help.HelpSearchInput;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.middleware.javalin.executors.io.HelpSearchMiddlewareInput;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.HelpSearchResponseV1;

public class HelpSearchExecutor extends AbstractMiddlewareExecutor<HelpSearchMiddlewareInput, HelpSearchResponseV1>
{

   @Override
   public void execute(HelpSearchMiddlewareInput input, HelpSearchResponseV1 output) throws QException
   {
      // Query and limit are passed through as given, with no checks or defaults here.
      output.setResults(new HelpSearchAction().execute(new HelpSearchInput()
         .withQuery(input.getQuery())
         .withLimit(input.getLimit())));
   }

}
