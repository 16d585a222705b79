/*
 * Searches records across tables for a term. For each table in the instance, it builds an OR
 * filter with one CONTAINS criterion per visible string field the session may see. A table is
 * skipped when it has no such field, is not among the requested names, or may not be read by the
 * session; otherwise it is queried. Hits are gathered in the order the tables are visited into a
 * single results list.
 */
package com.alnero.qqq.middleware.javalin.executors;

import com.alnero.qqq.backend.core.actions.permissions.PermissionsHelper;
import com.alnero.qqq.backend.core.actions.permissions.TablePermissionSubType;
import com.alnero.qqq.backend.core.actions.tables.QueryAction;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QBadRequestException;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.tables.query.QCriteriaOperator;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterCriteria;
import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchInput;
import com.alnero.qqq.backend.core.model.actions.tables.search.RecordSearchResult;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldType;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.utils.StringUtils;
import com.alnero.qqq.middleware.javalin.executors.io.RecordSearchMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.TableDataOutput;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 ** executor of POST /search: records of the readable tables (all, or those named)
 ** with a visible string field containing the term (any case), limited per table.
 *******************************************************************************/
public class RecordSearchExecutor extends AbstractMiddlewareExecutor<RecordSearchMiddlewareInput, TableDataOutput>
{

   @Override
   public void execute(RecordSearchMiddlewareInput middlewareInput, TableDataOutput output) throws QException
   {
      RecordSearchInput input = middlewareInput.getSearchInput();
      // A missing input, a null term or a term made only of whitespace is rejected as a bad
      // request before any table is read.
      if(input == null || !StringUtils.hasContent(input.getSearchTerm()))
      {
         throw (new QBadRequestException("A searchTerm is required."));
      }

      List<RecordSearchResult> results = new ArrayList<>();
      for(QTableMetaData table : QContext.getQInstance().getTables().values())
      {
         QueryInput   queryInput = new QueryInput(table.getName());
         // With OR, a record matches when any one field contains the term. The limit applies per
         // table, so a limit of 10 across three matching tables can return up to 30 results.
         QQueryFilter filter     = new QQueryFilter().withBooleanOperator(QQueryFilter.BooleanOperator.OR).withLimit(input.getLimitPerTable());
         for(QFieldMetaData field : table.getFields().values())
         {
            // A field with no permission set is open to every session; any other field needs the
            // session to hold that permission.
            if(field.getType() == QFieldType.STRING && !field.getIsHidden() && (field.getPermission() == null || QContext.getQSession().hasPermission(field.getPermission())))
            {
               // The term is stripped, so " abc " is searched as "abc". The hasContent check above
               // guarantees the stripped term is never empty.
               filter.addCriteria(new QFilterCriteria(field.getName(), QCriteriaOperator.CONTAINS, input.getSearchTerm().strip()));
            }
         }
         // A null tableNames list means all tables; an empty list skips every table.
         if(filter.getCriteria().isEmpty() || (input.getTableNames() != null && !input.getTableNames().contains(table.getName())) || !PermissionsHelper.hasTablePermission(queryInput, table.getName(), TablePermissionSubType.READ))
         {
            continue;
         }
         for(QRecord record : new QueryAction().execute(queryInput.withFilter(filter)).getRecords())
         {
            results.add(new RecordSearchResult().withTableName(table.getName()).withTableLabel(table.getLabel())
               .withRecordId(record.getValueString(table.getPrimaryKeyField())).withRecordLabel(record.getRecordLabel()));
         }
      }
      output.put("results", results);
   }

}
