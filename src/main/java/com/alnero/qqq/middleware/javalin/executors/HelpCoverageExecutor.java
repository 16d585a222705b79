/*
 * Runs HelpCoverageAction with the kind, missing-only flag and parent key taken from the input,
 * then copies the coverage totals and entries onto the V1 response.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.actions.help.HelpCoverageAction;
import com.alnero.qqq.backend.core.actions.help.HelpCoverageInput;
import com.alnero.qqq.backend.core.actions.help.HelpCoverageOutput;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.middleware.javalin.executors.io.HelpCoverageMiddlewareInput;
import com.alnero.qqq.middleware.javalin.specs.v1.responses.HelpCoverageResponseV1;

public class HelpCoverageExecutor extends AbstractMiddlewareExecutor<HelpCoverageMiddlewareInput, HelpCoverageResponseV1>
{

   @Override
   public void execute(HelpCoverageMiddlewareInput input, HelpCoverageResponseV1 output) throws QException
   {
      // Input values are passed through as given, with no defaults or checks here.
      HelpCoverageOutput coverage = new HelpCoverageAction().execute(new HelpCoverageInput()
         .withKind(input.getKind())
         .withMissingOnly(input.getMissingOnly())
         .withParentKey(input.getParentKey()));

      // The response object is filled in place; only totals and entries are copied from the
      // coverage result.
      output.setTotals(coverage.getTotals());
      output.setEntries(coverage.getEntries());
   }

}
