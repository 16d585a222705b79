package com.alnero.qqq.middleware.javalin.executors.io;

import com.alnero.qqq.backend.core.model.data.QRecord;

import java.util.List;

/*******************************************************************************
 ** output of TableDataExecutor: the records (query), count or record (get).
 *******************************************************************************/
public class TableDataOutput implements AbstractMiddlewareOutputInterface
{
   private List<QRecord> records;
   private Integer       count;
   private QRecord       record;



   public List<QRecord> getRecords()
   {
      return (records);
   }



   public void setRecords(List<QRecord> records)
   {
      this.records = records;
   }



   public Integer getCount()
   {
      return (count);
   }



   public void setCount(Integer count)
   {
      this.count = count;
   }



   public QRecord getRecord()
   {
      return (record);
   }



   public void setRecord(QRecord record)
   {
      this.record = record;
   }
}
