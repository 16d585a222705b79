/*
 * Declares the reads an AI assistant may make: table query, count, get by key, record search and
 * widget rendering. Each takes the same input types the table and widget actions use, and any of
 * them may throw QException.
 */
package com.alnero.qqq.backend.core.actions.ai;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.tables.count.CountInput;
import com.alnero.qqq.backend.core.model.actions.tables.get.GetInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchInput;
import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchResult;
import com.alnero.qqq.backend.core.model.actions.widgets.RenderWidgetInput;
import com.alnero.qqq.backend.core.model.data.QRecord;

import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** the data an AI assistant may read, as the calling session may see it.
 *******************************************************************************/
public interface AiDataGateway
{
   List<QRecord> query(QueryInput queryInput) throws QException;

   Integer count(CountInput countInput) throws QException;

   QRecord get(GetInput getInput) throws QException;

   List<RecordSearchResult> search(RecordSearchInput searchInput) throws QException;

   /**
    * Returns the rendered widget as a plain map of names to values, not as a widget data object.
    */
   Map<String, Object> renderWidget(RenderWidgetInput renderWidgetInput) throws QException;
}
