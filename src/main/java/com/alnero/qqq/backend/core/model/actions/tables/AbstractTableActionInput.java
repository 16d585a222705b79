package com.alnero.qqq.backend.core.model.actions.tables;

/*******************************************************************************
 ** base of the table actions' inputs: the table they act on.
 *******************************************************************************/
public abstract class AbstractTableActionInput
{
   private final String tableName;



   protected AbstractTableActionInput(String tableName)
   {
      this.tableName = tableName;
   }



   public String getTableName()
   {
      return (tableName);
   }

}
