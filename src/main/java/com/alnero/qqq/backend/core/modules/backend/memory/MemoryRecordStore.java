/*
 * Keeps rows per table in memory for one QInstance and converts incoming values to each field's
 * type on insert and update. Callers get the store through of, which answers one shared store per
 * instance. Every public method is synchronized on that store, so reads and writes to its maps
 * happen one at a time. A query wraps the table's rows in new records, adds joined tables' values,
 * filters, sorts and pages them, then removes unselected join values and fills display values and
 * labels. Integer keys come from a per-table counter, and explicit integer ids also push that
 * counter forward.
 */
package com.alnero.qqq.backend.core.modules.backend.memory;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterCriteria;
import com.alnero.qqq.backend.core.model.actions.tables.query.QFilterOrderBy;
import com.alnero.qqq.backend.core.model.actions.tables.query.QQueryFilter;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryInput;
import com.alnero.qqq.backend.core.model.actions.tables.query.QueryJoin;
import com.alnero.qqq.backend.core.model.data.QRecord;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldType;
import com.alnero.qqq.backend.core.model.metadata.joins.QJoinMetaData;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.utils.ValueUtils;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/*******************************************************************************
 ** the in-memory record store of one instance: rows per table, keyed by their
 ** primary key (integer ids are assigned on insert).
 *******************************************************************************/
public class MemoryRecordStore
{
   /**
    * Weak keys let a store be dropped once nothing else holds its instance. The synchronized
    * wrapper makes computeIfAbsent in of atomic, so two threads asking for the same instance get
    * the same store.
    */
   private static final Map<QInstance, MemoryRecordStore> STORES = Collections.synchronizedMap(new WeakHashMap<>());

   private final QInstance                                 instance;
   /**
    * Maps each table name to its rows, keyed by the converted primary key. The inner maps are
    * created lazily by rows.
    */
   private final Map<String, Map<Serializable, QRecord>>   tables    = new HashMap<>();
   /**
    * Holds, per table, the highest integer key handed out or seen so far. A table has no entry
    * until its first insert.
    */
   private final Map<String, Integer>                      sequences = new HashMap<>();



   private MemoryRecordStore(QInstance instance)
   {
      this.instance = instance;
   }



   public static MemoryRecordStore of(QInstance instance)
   {
      return (STORES.computeIfAbsent(instance, MemoryRecordStore::new));
   }



   /*******************************************************************************
    ** the rows matching the input's filter and joins, sorted, skipped and
    ** limited (when paged), with display values and record labels.
    *******************************************************************************/
   public synchronized List<QRecord> query(QueryInput input, boolean paged) throws QException
   {
      // table() throws for an unknown table before any rows are read.
      QTableMetaData table = table(input.getTableName());
      // Each stored row is wrapped in a new QRecord, and the later steps work on these wrappers.
      // The LinkedHashMap gives insert order when no order-by is set.
      List<QRecord> rows = rows(table.getName()).values().stream().map(QRecord::new).collect(Collectors.toList());
      // Joins run before filtering so that criteria and order-bys can name joined values as
      // alias.field. Each join sees the rows produced by the previous one.
      for(QueryJoin join : input.getQueryJoins())
      {
         rows = join(table.getName(), rows, join);
      }

      // A null filter acts as an empty one: no criteria (so every row matches), no order and no
      // paging.
      QQueryFilter filter = input.getFilter() == null ? new QQueryFilter() : input.getFilter();
      Stream<QRecord> stream = rows.stream().filter(row -> matches(row, filter));
      Comparator<QRecord> order = null;
      for(QFilterOrderBy orderBy : filter.getOrderBys())
      {
         // Each order-by sorts nulls first, and reversed() for a descending order-by also flips
         // that, so nulls come last there. Earlier order-bys decide the order and later ones only
         // break ties.
         Comparator<QRecord> next = Comparator.comparing(row -> row.getValue(orderBy.getFieldName()), Comparator.nullsFirst(MemoryRecordStore::compare));
         next = orderBy.getIsAscending() ? next : next.reversed();
         order = order == null ? next : order.thenComparing(next);
      }
      if(order != null)
      {
         stream = stream.sorted(order);
      }
      // Skip and limit apply after sorting and only when paged is true. With 35 matches, skip 20
      // and limit 10 give rows 21-30 when paged, but all 35 when not.
      if(paged && filter.getSkip() != null)
      {
         stream = stream.skip(filter.getSkip());
      }
      if(paged && filter.getLimit() != null)
      {
         stream = stream.limit(filter.getLimit());
      }

      List<QRecord> result = stream.toList();
      // Join values are removed only after filtering and sorting. A join whose select is not TRUE
      // (null included) can still restrict and order rows, but its alias.field values never reach
      // the caller.
      for(QRecord row : result)
      {
         for(QueryJoin join : input.getQueryJoins())
         {
            if(!Boolean.TRUE.equals(join.getSelect()))
            {
               row.getValues().keySet().removeIf(name -> name.startsWith(join.getAlias() + "."));
            }
         }
         // decorate runs last, so display values and labels cover only the values that remain.
         decorate(table, row);
      }
      return (result);
   }



   /**
    * The key is converted to the key field's type so that it equals the map keys that insert
    * stored. If that conversion throws, the method answers null, the same as for a missing row.
    */
   public synchronized QRecord get(String tableName, Serializable primaryKey) throws QException
   {
      QTableMetaData table = table(tableName);
      QRecord row;
      try
      {
         row = rows(tableName).get(ValueUtils.getValueAsFieldType(table.getField(table.getPrimaryKeyField()).getType(), primaryKey));
      }
      catch(RuntimeException e)
      {
         return (null);
      }
      // A miss answers null rather than throwing. A found row is wrapped and decorated before it
      // is returned.
      return (row == null ? null : decorate(table, new QRecord(row)));
   }



   /*******************************************************************************
    ** store new records, giving each an id when it has none.
    *******************************************************************************/
   public synchronized List<QRecord> insert(String tableName, List<QRecord> records) throws QException
   {
      QTableMetaData table = table(tableName);
      String primaryKey = table.getPrimaryKeyField();
      List<QRecord> stored = new ArrayList<>();
      for(QRecord record : records)
      {
         // typed keeps only the table's own fields, each converted, so unknown names in the input
         // never reach the store.
         QRecord row = typed(table, record, new QRecord().withTableName(tableName));
         // Counter example: on an empty table, inserting id 7 sets the counter to 7 (merge stores
         // 7 when the entry is absent), and the next record without an id gets 8. Ids that are not
         // Integers leave the counter alone.
         if(row.getValue(primaryKey) == null)
         {
            row.setValue(primaryKey, sequences.merge(tableName, 1, Integer::sum));
         }
         else if(row.getValue(primaryKey) instanceof Integer id)
         {
            sequences.merge(tableName, id, Math::max);
         }
         // An existing row with the same key is replaced, and the LinkedHashMap keeps that row's
         // original position.
         rows(tableName).put(row.getValue(primaryKey), row);
         // Callers get new QRecord wrappers of the stored rows, without display values or labels.
         stored.add(new QRecord(row));
      }
      return (stored);
   }



   /*******************************************************************************
    ** change the given values of existing records (found by primary key).
    *******************************************************************************/
   public synchronized List<QRecord> update(String tableName, List<QRecord> records) throws QException
   {
      QTableMetaData table = table(tableName);
      List<QRecord> stored = new ArrayList<>();
      for(QRecord record : records)
      {
         // The incoming key is converted the same way insert converted it, so the lookup hits the
         // stored map key.
         QRecord existing = rows(tableName).get(typed(table, record, new QRecord()).getValue(table.getPrimaryKeyField()));
         if(existing == null)
         {
            // Records are updated one at a time, so the records before a missing key are already
            // changed when this throws.
            throw (new QNotFoundException("No " + tableName + " record with key " + record.getValue(table.getPrimaryKeyField())));
         }
         // typed writes the given fields straight into the stored row. Fields left out of the
         // input keep their values.
         stored.add(new QRecord(typed(table, record, existing)));
      }
      return (stored);
   }



   /*******************************************************************************
    ** copy the record's values of the table's fields into the target, each as
    ** its field's type.
    *******************************************************************************/
   private QRecord typed(QTableMetaData table, QRecord record, QRecord target) throws QException
   {
      for(Map.Entry<String, Serializable> entry : record.getValues().entrySet())
      {
         QFieldMetaData field = table.getField(entry.getKey());
         // Names the table doesn't have are skipped without error; for example, a stray "foo"
         // value in an insert is dropped.
         if(field != null)
         {
            try
            {
               target.setValue(entry.getKey(), ValueUtils.getValueAsFieldType(field.getType(), entry.getValue()));
            }
            catch(RuntimeException e)
            {
               // A failed conversion stops the whole insert or update at this record. Records
               // handled before it stay changed.
               throw (new QException("Value [" + entry.getValue() + "] for field " + entry.getKey() + " is not a valid " + field.getType(), e));
            }
         }
      }
      return (target);
   }



   /*******************************************************************************
    ** join each row to the join table's rows whose fields equal its own; the
    ** join table's values come in as alias.field. LEFT keeps unmatched rows.
    *******************************************************************************/
   private List<QRecord> join(String baseTable, List<QRecord> rows, QueryJoin join) throws QException
   {
      QJoinMetaData metaData = join.getJoinMetaData();
      if(metaData == null)
      {
         // When the join carries no metadata, the first instance join that has the join table on
         // either side is used. Which join comes first follows the instance's join map order.
         metaData = instance.getJoins().values().stream().filter(j -> Objects.equals(j.getRightTable(), join.getJoinTable()) || Objects.equals(j.getLeftTable(), join.getJoinTable())).findFirst()
            .orElseThrow(() -> new QNotFoundException("No join to table " + join.getJoinTable()));
      }
      // joinIsRight picks the sides: normally the base row supplies the left fields and the joined
      // row the right fields, and the two swap when the join table is the left table.
      boolean joinIsRight = Objects.equals(metaData.getRightTable(), join.getJoinTable());
      // When the join hangs off an earlier alias, the base fields are read as alias.field from
      // values that an earlier join added. If the base is the query's own table, or none is given,
      // plain field names are read.
      String base = join.getBaseTableOrAlias() == null || join.getBaseTableOrAlias().equals(baseTable) ? "" : join.getBaseTableOrAlias() + ".";

      List<QRecord> joined = new ArrayList<>();
      Collection<QRecord> others = rows(table(join.getJoinTable()).getName()).values();
      for(QRecord row : rows)
      {
         boolean matched = false;
         for(QRecord other : others)
         {
            // A pair matches only if every join-on pair compares equal and the base row's side is
            // non-null, so a base row with a null join value never matches.
            if(metaData.getJoinOns().stream().allMatch(on -> row.getValue(base + (joinIsRight ? on.leftField() : on.rightField())) != null
               && compare(row.getValue(base + (joinIsRight ? on.leftField() : on.rightField())), other.getValue(joinIsRight ? on.rightField() : on.leftField())) == 0))
            {
               // Each match yields its own row, so a base row matching three joined rows gives
               // three rows. Each one gets the joined values under alias.field; for example, alias
               // o and a joined row with total 9 add o.total = 9.
               QRecord copy = new QRecord(row);
               other.getValues().forEach((name, value) -> copy.setValue(join.getAlias() + "." + name, value));
               joined.add(copy);
               matched = true;
            }
         }
         // Unmatched rows are dropped unless the join is LEFT. In that case they are kept without
         // any alias.field values.
         if(!matched && join.getType() == QueryJoin.Type.LEFT)
         {
            joined.add(row);
         }
      }
      return (joined);
   }



   private static boolean matches(QRecord row, QQueryFilter filter)
   {
      Stream<QFilterCriteria> criteria = filter.getCriteria().stream();
      // With OR, an empty criteria list matches every row, whereas anyMatch alone would match
      // none. With AND, allMatch over an empty list is already true.
      return (filter.getBooleanOperator() == QQueryFilter.BooleanOperator.OR
         ? filter.getCriteria().isEmpty() || criteria.anyMatch(c -> matches(row, c))
         : criteria.allMatch(c -> matches(row, c)));
   }



   /*******************************************************************************
    ** whether the row's value meets one criteria; a value that does not
    ** compare with the criteria's does not match.
    *******************************************************************************/
   private static boolean matches(QRecord row, QFilterCriteria criteria)
   {
      Serializable value = row.getValue(criteria.getFieldName());
      List<Serializable> values = criteria.getValues();
      // A null row value fails every operator, NOT_EQUALS included.
      if(value == null)
      {
         return (false);
      }
      // Any exception raised while comparing counts as no match instead of failing the query.
      // Examples are values.get(0) on an empty value list, or compare's null check.
      try
      {
         return switch(criteria.getOperator())
         {
            case EQUALS -> compare(value, values.get(0)) == 0;
            case NOT_EQUALS -> compare(value, values.get(0)) != 0;
            case IN -> values.stream().anyMatch(v -> compare(value, v) == 0);
            case GREATER_THAN -> compare(value, values.get(0)) > 0;
            case GREATER_THAN_OR_EQUALS -> compare(value, values.get(0)) >= 0;
            case LESS_THAN -> compare(value, values.get(0)) < 0;
            case LESS_THAN_OR_EQUALS -> compare(value, values.get(0)) <= 0;
            // CONTAINS compares the lower-cased text forms, so "Alpha" contains both "ph" and
            // "ALP".
            case CONTAINS -> value.toString().toLowerCase().contains(String.valueOf(values.get(0)).toLowerCase());
         };
      }
      catch(RuntimeException e)
      {
         return (false);
      }
   }



   /*******************************************************************************
    ** compare two values as the first one's type (numbers by value).
    *******************************************************************************/
   @SuppressWarnings({ "unchecked", "rawtypes" })
   private static int compare(Serializable a, Serializable b)
   {
      // The first value's Java type decides how both sides are converted. Any Number converts as
      // DECIMAL, so an Integer and a Long compare by value, and anything other than a number,
      // Instant, LocalDate or Boolean compares as a string. A null b throws, which matches() turns
      // into no match.
      QFieldType type = a instanceof Number ? QFieldType.DECIMAL : a instanceof Instant ? QFieldType.DATE_TIME : a instanceof LocalDate ? QFieldType.DATE : a instanceof Boolean ? QFieldType.BOOLEAN : QFieldType.STRING;
      return (((Comparable) ValueUtils.getValueAsFieldType(type, a)).compareTo(ValueUtils.getValueAsFieldType(type, Objects.requireNonNull(b))));
   }



   /*******************************************************************************
    ** fill display values and the record label (the table's record-label
    ** fields, else the primary key).
    *******************************************************************************/
   private static QRecord decorate(QTableMetaData table, QRecord row)
   {
      // Only non-null values get a display value.
      row.getValues().forEach((name, value) ->
      {
         if(value != null)
         {
            row.setDisplayValue(name, ValueUtils.getValueAsString(value));
         }
      });
      // Label example: with label fields color and size holding red and null, the label is "red".
      // With no label fields configured, the primary key's value becomes the label.
      List<String> labelFields = table.getRecordLabelFields().isEmpty() ? List.of(table.getPrimaryKeyField()) : table.getRecordLabelFields();
      row.setRecordLabel(labelFields.stream().map(row::getValueString).filter(Objects::nonNull).collect(Collectors.joining(" ")));
      return (row);
   }



   private QTableMetaData table(String tableName) throws QNotFoundException
   {
      QTableMetaData table = instance.getTable(tableName);
      if(table == null)
      {
         throw (new QNotFoundException("Table not found: " + tableName));
      }
      return (table);
   }



   private Map<Serializable, QRecord> rows(String tableName)
   {
      // A table's map is created the first time it is touched, so a table that never had an insert
      // queries as empty. table() still requires the table to exist in the metadata.
      return (tables.computeIfAbsent(tableName, name -> new LinkedHashMap<>()));
   }

}
