/*
 * Declares the three job tables on a QInstance and reads and writes their rows through the generic
 * Query, Get, Insert, Update and Count actions. Inserts and updates take flat name/value argument
 * lists that record turns into one QRecord, and reads tied to a job filter on jobId through ofJob.
 * log links two tables: it counts the job's log rows against the Settings cap, then either bumps
 * the job's logDropped or inserts the line and stores its new id as logSeq.
 */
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
 ** the jobs tables (jobs_job, jobs_log, jobs_chunk) and their reads and writes.
 *******************************************************************************/
public class DurableJobStore
{
   /**
    * Held by reference, so later with... calls on the same Settings object still change the cap
    * that log reads.
    */
   private final Settings settings;



   public DurableJobStore(Settings settings)
   {
      this.settings = settings;
   }



   /**
    * Fluent tuning values; the defaults are chunkSize 10 and maxLogLines 1000.
    */
   public static class Settings
   {
      private int chunkSize = 10;
      private int maxLogLines = 1000;



      public int getChunkSize()
      {
         // Never below 1: after withChunkSize(0) or a negative value this reads back as 1.
         return (Math.max(1, chunkSize));
      }



      public Settings withChunkSize(int chunkSize)
      {
         this.chunkSize = chunkSize;
         return (this);
      }



      public Settings withMaxLogLines(int maxLogLines)
      {
         this.maxLogLines = maxLogLines;
         return (this);
      }
   }



   /**
    * Each nested fields call adds one group of fields of a single type to the same table object,
    * innermost group first.
    */
   public static void defineTables(QInstance instance)
   {
      instance.withTable(fields(fields(fields(new QTableMetaData().withName("jobs_job").withLabel("Job"), QFieldType.INTEGER, "id", "rowsDone", "rowsTotal", "rowsFailed", "chunksDone", "chunksTotal", "logSeq",
         "logDropped"), QFieldType.STRING, "label", "processName", "status", "sourceType", "userId", "progressMessage", "summaryJson", "requestJson"), QFieldType.DATE_TIME, "queuedAt", "startedAt", "finishedAt"));
      instance.withTable(fields(fields(fields(new QTableMetaData().withName("jobs_log").withLabel("Job Log"), QFieldType.INTEGER, "id", "jobId"), QFieldType.STRING, "level", "message"), QFieldType.DATE_TIME, "createdAt"));
      instance.withTable(fields(fields(new QTableMetaData().withName("jobs_chunk").withLabel("Job Chunk"), QFieldType.INTEGER, "id", "jobId", "chunkIndex", "rowFrom", "rowTo", "rowsDone", "rowsFailed"), QFieldType.STRING, "status", "failedRows"));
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



   /**
    * Sorted ascending by chunkIndex.
    */
   public List<QRecord> getChunks(Integer jobId) throws QException
   {
      return (query("jobs_chunk", ofJob(jobId).withOrderBy(new QFilterOrderBy("chunkIndex"))));
   }



   public QRecord getJob(Integer jobId) throws QException
   {
      return (GetAction.execute("jobs_job", jobId));
   }



   /**
    * Expects alternating name/value arguments and returns the first record of the insert's output;
    * insert("jobs_log", "jobId", 7, "level", "INFO") builds a row with jobId 7 and level INFO.
    */
   public QRecord insert(String tableName, Object... pairs) throws QException
   {
      return (new InsertAction().execute(new InsertInput(tableName).withRecords(List.of(record(new QRecord(), pairs)))).getRecords().get(0));
   }



   /**
    * Only "id" and the named fields are set on the record sent.
    */
   public void update(String tableName, Serializable id, Object... pairs) throws QException
   {
      new UpdateAction().execute(new UpdateInput(tableName).withRecords(List.of(record(new QRecord().withValue("id", id), pairs))));
   }



   /**
    * Even indexes are names cast to String and odd ones their values cast to Serializable; an
    * odd-length list throws ArrayIndexOutOfBoundsException at its last name.
    */
   private static QRecord record(QRecord record, Object... pairs)
   {
      for(int i = 0; i < pairs.length; i += 2)
      {
         record.setValue((String) pairs[i], (Serializable) pairs[i + 1]);
      }
      return (record);
   }



   private static QQueryFilter ofJob(Integer jobId)
   {
      return (new QQueryFilter().withCriteria(new QFilterCriteria("jobId", QCriteriaOperator.EQUALS, jobId)));
   }



   /*******************************************************************************
    ** a log line of the job (past the cap only counted); logSeq: the newest id.
    *******************************************************************************/
   public void log(Integer jobId, String level, String message) throws QException
   {
      // The count covers this job's rows only, so the cap is per job: with the default 1000, the
      // 1001st call sees 1000 and is only counted.
      if(new CountAction().execute(new CountInput("jobs_log").withFilter(ofJob(jobId))).getCount() >= settings.maxLogLines)
      {
         // Reads the job's logDropped, writes it back plus one, then returns without inserting.
         update("jobs_job", jobId, "logDropped", getJob(jobId).getValueInteger("logDropped") + 1);
         return;
      }
      // The insert runs first because the new log row's generated id is what becomes the job's
      // logSeq.
      update("jobs_job", jobId, "logSeq", insert("jobs_log", "jobId", jobId, "level", level, "message", message, "createdAt", Instant.now()).getValue("id"));
   }

}
