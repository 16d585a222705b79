/*
 * Wraps a single RecordSearchInput, fixed at construction, so it can travel as a middleware input.
 * The search input is held by reference and returned unchanged.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchInput;

/*******************************************************************************
 ** input of RecordSearchExecutor.
 *******************************************************************************/
public class RecordSearchMiddlewareInput extends AbstractMiddlewareInput
{
   private final RecordSearchInput searchInput;



   public RecordSearchMiddlewareInput(RecordSearchInput searchInput)
   {
      this.searchInput = searchInput;
   }



   public RecordSearchInput getSearchInput()
   {
      return (searchInput);
   }
}
