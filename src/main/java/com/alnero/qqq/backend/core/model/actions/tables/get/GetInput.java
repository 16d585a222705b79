/*
 * Holds what GetAction needs to fetch one record: the table from the base class, the primary key
 * and the input source, each set by a chained with... method.
 */
package com.alnero.qqq.backend.core.model.actions.tables.get;

import com.alnero.qqq.backend.core.model.actions.tables.AbstractTableActionInput;
import com.alnero.qqq.backend.core.model.actions.tables.QInputSource;

import java.io.Serializable;

/*******************************************************************************
 ** input to GetAction: table, primary key and who asks.
 *******************************************************************************/
public class GetInput extends AbstractTableActionInput
{
   private Serializable primaryKey;
   /**
    * Defaults to SYSTEM, so an input built without withInputSource is marked as coming from the
    * system rather than a user.
    */
   private QInputSource inputSource = QInputSource.SYSTEM;



   public GetInput(String tableName)
   {
      super(tableName);
   }



   public Serializable getPrimaryKey()
   {
      return (primaryKey);
   }



   public GetInput withPrimaryKey(Serializable primaryKey)
   {
      this.primaryKey = primaryKey;
      return (this);
   }



   public QInputSource getInputSource()
   {
      return (inputSource);
   }



   public GetInput withInputSource(QInputSource inputSource)
   {
      this.inputSource = inputSource;
      return (this);
   }

}
