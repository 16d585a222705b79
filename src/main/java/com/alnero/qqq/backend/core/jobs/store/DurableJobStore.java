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
      instance.withTable(table("jobs_job", "Job", QFieldType.STRING, "label", "processName", "status", "sourceType", "userId", "currentPhase", "progressMessage", "summaryJson", "requestJson")
         .withField(new QFieldMetaData("queuedAt", QFieldType.DATE_TIME)).withField(new QFieldMetaData("startedAt", QFieldType.DATE_TIME)).withField(new QFieldMetaData("finishedAt", QFieldType.DATE_TIME)));
      for(String name : List.of("bytesDone", "bytesTotal", "etaSeconds", "rowsDone", "rowsTotal", "rowsFailed", "chunksDone", "chunksTotal", "logSeq", "logDropped"))
      {
         instance.getTable("jobs_job").withField(new QFieldMetaData(name, QFieldType.INTEGER));
      }
      instance.withTable(table("jobs_log", "Job Log", QFieldType.STRING, "level", "message").withField(new QFieldMetaData("jobId", QFieldType.INTEGER))
         .withField(new QFieldMetaData("createdAt", QFieldType.DATE_TIME)));
      instance.withTable(table("jobs_chunk", "Job Chunk", QFieldType.INTEGER, "jobId", "chunkIndex", "rowFrom", "rowTo", "rowsDone", "rowsFailed")
         .withField(new QFieldMetaData("status", QFieldType.STRING)).withField(new QFieldMetaData("error", QFieldType.STRING)));
   }



   private static QTableMetaData table(String name, String label, QFieldType type, String... fields)
   {
      QTableMetaData table = new QTableMetaData().withName(name).withLabel(label).withField(new QFieldMetaData("id", QFieldType.INTEGER));
      for(String field : fields)
      {
         table.withField(new QFieldMetaData(field, type));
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



   public QRecord insert(String tableName, QRecord record) throws QException
   {
      return (new InsertAction().execute(new InsertInput(tableName).withRecords(List.of(record))).getRecords().get(0));
   }



   /*******************************************************************************
    ** change only the given values of a record (its id among them).
    *******************************************************************************/
   public void update(String tableName, QRecord record) throws QException
   {
      new UpdateAction().execute(new UpdateInput(tableName).withRecords(List.of(record)));
   }



   /*******************************************************************************
    ** add a log line to the job; past the per-job cap the line is only counted
    ** in logDropped. logSeq is the id of the job's newest line.
    *******************************************************************************/
   public void log(Integer jobId, String level, String message) throws QException
   {
      QRecord job = getJob(jobId);
      int lines = new CountAction().execute(new CountInput("jobs_log").withFilter(new QQueryFilter().withCriteria(new QFilterCriteria("jobId", QCriteriaOperator.EQUALS, jobId)))).getCount();
      if(lines >= settings.getMaxLogLines())
      {
         Integer dropped = job.getValueInteger("logDropped");
         update("jobs_job", new QRecord().withValue("id", jobId).withValue("logDropped", dropped == null ? 1 : dropped + 1));
         return;
      }
      QRecord line = insert("jobs_log", new QRecord().withValue("jobId", jobId).withValue("level", level).withValue("message", message).withValue("createdAt", Instant.now()));
      update("jobs_job", new QRecord().withValue("id", jobId).withValue("logSeq", line.getValue("id")));
   }

}
