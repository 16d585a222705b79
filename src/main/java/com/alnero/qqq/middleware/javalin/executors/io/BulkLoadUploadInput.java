package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** input of BulkLoadUploadExecutor: the table and the CSV text (read from JSON).
 *******************************************************************************/
public class BulkLoadUploadInput extends AbstractMiddlewareInput
{
   private String tableName;
   private String csv;



   public String getTableName()
   {
      return (tableName);
   }



   public String getCsv()
   {
      return (csv);
   }

}
