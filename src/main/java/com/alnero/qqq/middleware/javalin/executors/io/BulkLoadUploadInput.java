package com.alnero.qqq.middleware.javalin.executors.io;

/*******************************************************************************
 ** input of BulkLoadUploadExecutor: the table and the CSV text.
 *******************************************************************************/
public class BulkLoadUploadInput extends AbstractMiddlewareInput
{
   private String tableName;
   private String csv;



   public String getTableName()
   {
      return (tableName);
   }



   public BulkLoadUploadInput withTableName(String tableName)
   {
      this.tableName = tableName;
      return (this);
   }



   public String getCsv()
   {
      return (csv);
   }



   public BulkLoadUploadInput withCsv(String csv)
   {
      this.csv = csv;
      return (this);
   }

}
