/*
 * Describes one table joined into a query: the join table, the base table or alias it attaches to,
 * the join metadata, an optional alias, whether its fields are selected and INNER or LEFT. Only
 * joinMetaData and type have setters; select starts false, type INNER, and joinTable,
 * baseTableOrAlias and alias null.
 */
package com.alnero.qqq.backend.core.model.actions.tables.query;

import com.alnero.qqq.backend.core.model.metadata.joins.QJoinMetaData;

/*******************************************************************************
 ** a table joined into a query over one of the instance's joins.
 *******************************************************************************/
public class QueryJoin
{
   private String        joinTable;
   private String        baseTableOrAlias;
   private QJoinMetaData joinMetaData;
   private String        alias;
   /**
    * Boxed but initialised, so getSelect returns false rather than null by default.
    */
   private Boolean       select = false;
   private Type          type   = Type.INNER;



   /*******************************************************************************
    ** INNER drops base rows without a match, LEFT keeps them.
    *******************************************************************************/
   public enum Type
   {
      INNER,
      LEFT
   }



   public String getJoinTable()
   {
      return (joinTable);
   }



   public String getBaseTableOrAlias()
   {
      return (baseTableOrAlias);
   }



   public QJoinMetaData getJoinMetaData()
   {
      return (joinMetaData);
   }



   public QueryJoin withJoinMetaData(QJoinMetaData joinMetaData)
   {
      this.joinMetaData = joinMetaData;
      return (this);
   }



   /*******************************************************************************
    ** the alias, or the join table's name when none is set.
    *******************************************************************************/
   public String getAlias()
   {
      // For example, with joinTable order and no alias this returns order; while joinTable is also
      // null it returns null.
      return (alias == null ? joinTable : alias);
   }



   public Boolean getSelect()
   {
      return (select);
   }



   public Type getType()
   {
      return (type);
   }



   public QueryJoin withType(Type type)
   {
      this.type = type;
      return (this);
   }

}
