/*
 * Describes a named join between a left and a right table as a list of JoinOn field pairs that
 * must match. Table and field names are plain strings, and nothing here checks that they exist.
 */
package com.alnero.qqq.backend.core.model.metadata.joins;

import java.util.List;

/*******************************************************************************
 ** a join between two tables: the left table's fields equal the right's.
 *******************************************************************************/
public class QJoinMetaData
{
   private String       name;
   private String       leftTable;
   private String       rightTable;
   /**
    * Empty and immutable by default; withJoinOns replaces it.
    */
   private List<JoinOn> joinOns = List.of();



   /*******************************************************************************
    ** one pair of fields that must be equal.
    *******************************************************************************/
   public record JoinOn(String leftField, String rightField)
   {
   }



   public String getName()
   {
      return (name);
   }



   public QJoinMetaData withName(String name)
   {
      this.name = name;
      return (this);
   }



   public String getLeftTable()
   {
      return (leftTable);
   }



   public QJoinMetaData withLeftTable(String leftTable)
   {
      this.leftTable = leftTable;
      return (this);
   }



   public String getRightTable()
   {
      return (rightTable);
   }



   public QJoinMetaData withRightTable(String rightTable)
   {
      this.rightTable = rightTable;
      return (this);
   }



   public List<JoinOn> getJoinOns()
   {
      return (joinOns);
   }



   public QJoinMetaData withJoinOns(JoinOn... joinOns)
   {
      // List.of makes an immutable list of the arguments: duplicate pairs are kept, a null pair
      // throws NullPointerException, and a second call replaces the list rather than appending to
      // it.
      this.joinOns = List.of(joinOns);
      return (this);
   }

}
