package com.alnero.qqq.backend.core.jobs.store;

import com.alnero.qqq.backend.core.actions.tables.CountAction;
import com.alnero.qqq.backend.core.actions.tables.GetAction;
import com.alnero.qqq.backend.core.actions.tables.InsertAction;
import com.alnero.qqq.backend.core.actions.tables.QueryAction;
import com.alnero.qqq.backend.core.actions.tables.UpdateAction;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.actions.tables.count.CountInput;
import com.alnero.qqq.backend.core.model.actions.tables.insert.InsertInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QCriteriaOperator;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterCriteria;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterOrderBy;
import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.actions.tables.update.UpdateInput;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldType;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;

import java.io.Serializable;
import java.time.Instant;
import java.util.List;

/*******************************************************************************
 ** the jobs module's tables (jobs_job, jobs_log, jobs_chunk) and their reads
 ** and writes, in the instance of the running context.
 *******************************************************************************/
public class DurableJobStore
{
   private final DurableJobStoreSettings settings;



   public DurableJobStore(DurableJobStoreSettings settings)
   {
      this.settings = settings;
   }



   /*******************************************************************************
    ** add the jobs tables to the instance.
    *******************************************************************************/
   public static void defineTables(QInstance instance)
   {
      QTableMetaData job = fields(table("jobs_job", "Job"), QFieldType.STRING, "label", "processName", "status", "sourceType", "userId", "currentPhase", "progressMessage", "summaryJson", "requestJson");
      fields(job, QFieldType.DATE_TIME, "queuedAt", "startedAt", "finishedAt");
      instance.withTable(fields(job, QFieldType.INTEGER, "bytesDone", "bytesTotal", "etaSeconds", "rowsDone", "rowsTotal", "rowsFailed", "chunksDone", "chunksTotal", "logSeq", "logDropped"));
      instance.withTable(fields(fields(fields(table("jobs_log", "Job Log"), QFieldType.INTEGER, "jobId"), QFieldType.STRING, "level", "message"), QFieldType.DATE_TIME, "createdAt"));
      instance.withTable(fields(fields(table("jobs_chunk", "Job Chunk"), QFieldType.INTEGER, "jobId", "chunkIndex", "rowFrom", "rowTo", "rowsDone", "rowsFailed"), QFieldType.STRING, "status", "error"));
   }



   private static QTableMetaData table(String name, String label)
   {
      return (fields(new QTableMetaData().withName(name).withLabel(label), QFieldType.INTEGER, "id"));
   }



   private static QTableMetaData fields(QTableMetaData table, QFieldType type, String... names)
   {
      for(String name : names)
      {
         table.withField(new QFieldMetaData(name, type));
      }
      return (table);
   }



   public List<QRecord> query(String tableName, QQueryFilter filter) throws QException
   {
      return (new QueryAction().execute(new QueryInput(tableName).withFilter(filter)).getRecords());
   }



   public List<QRecord> getChunks(Integer jobId) throws QException
   {
      return (query("jobs_chunk", new QQueryFilter().withCriteria(new QFilterCriteria("jobId", QCriteriaOperator.EQUALS, jobId)).withOrderBy(new QFilterOrderBy("chunkIndex"))));
   }



   public QRecord getJob(Integer jobId) throws QException
   {
      return (GetAction.execute("jobs_job", jobId));
   }



   /*******************************************************************************
    ** store a new record of the given name, value pairs.
    *******************************************************************************/
   public QRecord insert(String tableName, Object... pairs) throws QException
   {
      QRecord record = new QRecord();
      for(int i = 0; i < pairs.length; i += 2)
      {
         record.setValue((String) pairs[i], (Serializable) pairs[i + 1]);
      }
      return (new InsertAction().execute(new InsertInput(tableName).withRecords(List.of(record))).getRecords().get(0));
   }



   /*******************************************************************************
    ** change the given values (name, value pairs) of the record with this id.
    *******************************************************************************/
   public void update(String tableName, Serializable id, Object... pairs) throws QException
   {
      QRecord record = new QRecord().withValue("id", id);
      for(int i = 0; i < pairs.length; i += 2)
      {
         record.setValue((String) pairs[i], (Serializable) pairs[i + 1]);
      }
      new UpdateAction().execute(new UpdateInput(tableName).withRecords(List.of(record)));
   }



   /*******************************************************************************
    ** add a log line to the job; past the per-job cap the line is only counted
    ** in logDropped. logSeq is the id of the job's newest line.
    *******************************************************************************/
   public void log(Integer jobId, String level, String message) throws QException
   {
      QQueryFilter filter = new QQueryFilter().withCriteria(new QFilterCriteria("jobId", QCriteriaOperator.EQUALS, jobId));
      if(new CountAction().execute(new CountInput("jobs_log").withFilter(filter)).getCount() >= settings.getMaxLogLines())
      {
         update("jobs_job", jobId, "logDropped", getJob(jobId).getValueInteger("logDropped") + 1);
         return;
      }
      update("jobs_job", jobId, "logSeq", insert("jobs_log", "jobId", jobId, "level", level, "message", message, "createdAt", Instant.now()).getValue("id"));
   }

}
