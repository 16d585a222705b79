/*
 * Holds the body of the help search route as one list of help entries, set by the executor and
 * returned as given.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses;

import com.alnero.qqq.backend.core.actions.help.HelpEntry;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;
import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;

import java.util.List;

/*******************************************************************************
 ** body of GET /help/search: the ranked results.
 *******************************************************************************/
public class HelpSearchResponseV1 implements AbstractMiddlewareOutputInterface, ToSchema
{
   /**
    * No sorting happens here, so the list's order is the order the client sees.
    */
   private List<HelpEntry> results;



   public List<HelpEntry> getResults()
   {
      return (results);
   }



   public void setResults(List<HelpEntry> results)
   {
      this.results = results;
   }

}
