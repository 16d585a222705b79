package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchResult;

import java.util.List;

/*******************************************************************************
 ** output of RecordSearchExecutor (and the body of POST /search).
 *******************************************************************************/
public class RecordSearchOutput implements AbstractMiddlewareOutputInterface
{
   private List<RecordSearchResult> results;



   public List<RecordSearchResult> getResults()
   {
      return (results);
   }



   public void setResults(List<RecordSearchResult> results)
   {
      this.results = results;
   }
}
