/*
 * Builds the OpenAPI component schemas that describe widget data. A static table pairs each widget
 * data class with the widget types it serves. For each pair, componentSchemas() reflects the class
 * and its ancestors below QWidgetData through SchemaBuilder and merges in the shared widget
 * properties. It then runs the result through typed() and adds a `type` enum limited to that
 * class's types. Widget types with no data class share one open generic schema, and every schema
 * is referenced from a oneOf union whose discriminator maps each type string to its schema.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.utils;

import com.alnero.qqq.backend.core.model.dashboard.widgets.AlertData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.ChartData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.ChildRecordListData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.CompositeWidgetData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.CronUIWidgetData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.DividerWidgetData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.DynamicFormWidgetData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.FieldValueListData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.FilterAndColumnsSetupData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.LineChartData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.LocationData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.MultiStatisticsData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.MultiTableData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.ParentWidgetData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.PieChartData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.ProcessWidgetData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.QWidgetData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.QuickSightChart;
import com.alnero.qqq.backend.core.model.dashboard.widgets.RawHTML;
import com.alnero.qqq.backend.core.model.dashboard.widgets.RowBuilderData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.StatisticsData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.StepperData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.TableData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.USMapWidgetData;
import com.alnero.qqq.backend.core.model.dashboard.widgets.WidgetType;
import com.alnero.qqq.backend.core.utils.StringUtils;
import com.alnero.qqq.middleware.javalin.schemabuilder.SchemaBuilder;
import com.alnero.qqq.openapi.model.Discriminator;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*******************************************************************************
 ** Component schemas for widget data: one object schema per QWidgetData
 ** subclass, a generic schema for widget types without a data class, and
 ** WidgetData, a oneOf of those discriminated by the widget's `type`.
 **
 ** Schemas are reflected from the Java data classes, and then overridden here
 ** for loosely-typed fields.  HTML fields get a plain-text property beside them.
 *******************************************************************************/
public class WidgetDataSchemas
{
   /**
    * The insertion order of this LinkedHashMap sets the order of the union's oneOf entries. Each
    * WidgetType is listed under only one class here; listing one twice would leave the
    * discriminator mapping pointing at whichever class came last.
    */
   private static final Map<Class<? extends QWidgetData>, List<WidgetType>> DATA_CLASSES = new LinkedHashMap<>();
   static
   {
      DATA_CLASSES.put(AlertData.class, List.of(WidgetType.ALERT));
      DATA_CLASSES.put(ChartData.class, List.of(WidgetType.CHART, WidgetType.BAR_CHART, WidgetType.HORIZONTAL_BAR_CHART, WidgetType.STACKED_BAR_CHART));
      DATA_CLASSES.put(LineChartData.class, List.of(WidgetType.LINE_CHART, WidgetType.SMALL_LINE_CHART));
      DATA_CLASSES.put(PieChartData.class, List.of(WidgetType.PIE_CHART));
      DATA_CLASSES.put(ChildRecordListData.class, List.of(WidgetType.CHILD_RECORD_LIST));
      DATA_CLASSES.put(CompositeWidgetData.class, List.of(WidgetType.COMPOSITE));
      DATA_CLASSES.put(CronUIWidgetData.class, List.of(WidgetType.CRON_UI));
      DATA_CLASSES.put(DividerWidgetData.class, List.of(WidgetType.DIVIDER));
      DATA_CLASSES.put(DynamicFormWidgetData.class, List.of(WidgetType.DYNAMIC_FORM));
      DATA_CLASSES.put(FieldValueListData.class, List.of(WidgetType.FIELD_VALUE_LIST));
      DATA_CLASSES.put(FilterAndColumnsSetupData.class, List.of(WidgetType.FILTER_AND_COLUMNS_SETUP));
      DATA_CLASSES.put(LocationData.class, List.of(WidgetType.LOCATION));
      DATA_CLASSES.put(MultiStatisticsData.class, List.of(WidgetType.MULTI_STATISTICS));
      DATA_CLASSES.put(MultiTableData.class, List.of(WidgetType.MULTI_TABLE));
      DATA_CLASSES.put(ParentWidgetData.class, List.of(WidgetType.PARENT_WIDGET));
      DATA_CLASSES.put(ProcessWidgetData.class, List.of(WidgetType.PROCESS));
      DATA_CLASSES.put(QuickSightChart.class, List.of(WidgetType.QUICK_SIGHT_CHART));
      DATA_CLASSES.put(RawHTML.class, List.of(WidgetType.HTML));
      DATA_CLASSES.put(RowBuilderData.class, List.of(WidgetType.ROW_BUILDER));
      DATA_CLASSES.put(StatisticsData.class, List.of(WidgetType.STATISTICS));
      DATA_CLASSES.put(StepperData.class, List.of(WidgetType.STEPPER));
      DATA_CLASSES.put(TableData.class, List.of(WidgetType.TABLE));
      DATA_CLASSES.put(USMapWidgetData.class, List.of(WidgetType.USA_MAP));
   }

   /**
    * Used both as the key in the returned map and in the `#/components/schemas/` references, so
    * renaming it changes every reference to it.
    */
   public static final String GENERIC_SCHEMA_NAME = "WidgetDataGeneric";
   /**
    * Also the prefix that schemaName() puts on each per-class schema name.
    */
   public static final String UNION_SCHEMA_NAME   = "WidgetData";



   /*******************************************************************************
    ** the standalone component-schema name for a widget's data class.
    *******************************************************************************/
   public static String schemaName(Class<?> dataClass)
   {
      // The regex strips a trailing "WidgetData" or "Data": CronUIWidgetData gives "CronUI" and
      // then "WidgetDataCronUI", and AlertData gives "WidgetDataAlert". Names without either
      // suffix are kept whole, so RawHTML becomes "WidgetDataRawHTML". Two classes that reduce to
      // the same name would overwrite each other in componentSchemas().
      String simple = dataClass.getSimpleName().replaceFirst("(Widget)?Data$", "");
      return "WidgetData" + simple;
   }



   /*******************************************************************************
    ** the canonical widget-type enum values.
    *******************************************************************************/
   public static List<String> widgetTypeValues()
   {
      // Returns the string form of every WidgetType in enum declaration order. componentSchemas()
      // filters it to find the types with no data class.
      return Arrays.stream(WidgetType.values()).map(WidgetType::getType).toList();
   }



   /*******************************************************************************
    ** standalone component schemas: one per data class, plus the union WidgetData.
    *******************************************************************************/
   public static Map<String, Schema> componentSchemas()
   {
      // These are TreeMaps, so the returned schemas and the discriminator mapping come out sorted
      // by name. The oneOf list instead keeps the DATA_CLASSES order, with the generic schema
      // last.
      Map<String, Schema> rs = new TreeMap<>();
      Map<String, String> mapping = new TreeMap<>();
      List<Schema> oneOf = new ArrayList<>();

      for(Map.Entry<Class<? extends QWidgetData>, List<WidgetType>> entry : DATA_CLASSES.entrySet())
      {
         String name = schemaName(entry.getKey());
         // A fresh SchemaBuilder is created for each class, and again for each superclass below.
         Schema schema = new SchemaBuilder().classToSchema(entry.getKey());
         // These are the wire strings of the widget types; ChartData, for example, yields four.
         // They feed the description, the `type` enum and the discriminator mapping.
         List<String> types = entry.getValue().stream().map(WidgetType::getType).toList();
         schema.withDescription("Data of " + StringUtils.joinWithCommasAndAnd(types) + " widgets.");

         ////////////////////////////////////////////////////////////////////
         // flatten inherited fields (up to QWidgetData) into the object   //
         // body instead of using allOf                                    //
         ////////////////////////////////////////////////////////////////////
         Map<String, Schema> properties = new LinkedHashMap<>();
         // Walks up from the direct superclass and stops before QWidgetData, so QWidgetData's own
         // fields are never reflected. The null test ends the walk if QWidgetData is never
         // reached. For a class that extends QWidgetData directly, the body never runs.
         for(Class<?> superclass = entry.getKey().getSuperclass(); superclass != null && !QWidgetData.class.equals(superclass); superclass = superclass.getSuperclass())
         {
            Schema superSchema = new SchemaBuilder().classToSchema(superclass);
            // A class with no reflected fields yields a schema with null properties, so it is
            // skipped.
            if(superSchema.getProperties() != null)
            {
               properties.putAll(superSchema.getProperties());
            }
         }
         // The class's own properties go in after its ancestors', so a field declared in both
         // takes the subclass's schema.
         if(schema.getProperties() != null)
         {
            properties.putAll(schema.getProperties());
         }
         // The common properties go in last, so a reflected field with the same name, such as
         // label, is replaced by the common definition.
         properties.putAll(commonProperties());
         // typed() returns a new TreeMap, so the final properties are alphabetical and the
         // insertion order above no longer shows.
         properties = typed(properties);
         // `type` is added after typed() so no name override touches it. Its enum holds only this
         // class's types, which is what lets a validator choose the right oneOf branch.
         properties.put("type", new Schema().withType(Type.STRING)
            .withDescription("The widget type this data is for.")
            .withEnumValues(types));
         schema.withProperties(properties);

         rs.put(name, schema);
         // Every type of the class maps to the same reference. For example, both line-chart type
         // strings point to "#/components/schemas/WidgetDataLineChart".
         oneOf.add(new Schema().withRefToSchema(name));
         types.forEach(type -> mapping.put(type, "#/components/schemas/" + name));
      }

      // widget types without a data class share one permissive shape: the common
      // properties, any additional properties, and a type enum of exactly those types
      List<String> genericTypes = widgetTypeValues().stream().filter(t -> !mapping.containsKey(t)).toList();
      // genericTypes holds every type string not already in the mapping. If every type had a data
      // class, this schema would still be added, with an empty `type` enum. Its properties are the
      // common ones, not passed through typed(), and additionalProperties lets widget-specific
      // fields through.
      Schema generic = new Schema().withType(Type.OBJECT)
         .withDescription("Data of widget types without a fixed shape (" + StringUtils.joinWithCommasAndAnd(genericTypes) + "): the common properties plus widget-specific ones.")
         .withProperties(new LinkedHashMap<>(commonProperties()))
         .withAdditionalProperties(true);
      // Adds the `type` enum to the generic schema's own properties map, created on the previous
      // statement.
      generic.getProperties().put("type", new Schema().withType(Type.STRING)
         .withDescription("The widget type this data is for.")
         .withEnumValues(genericTypes));
      // This schema is added to the oneOf and the mapping just like the per-class ones, so the
      // discriminator covers every WidgetType value.
      rs.put(GENERIC_SCHEMA_NAME, generic);
      oneOf.add(new Schema().withRefToSchema(GENERIC_SCHEMA_NAME));
      genericTypes.forEach(type -> mapping.put(type, "#/components/schemas/" + GENERIC_SCHEMA_NAME));

      // The union carries no type or properties of its own. Validation relies entirely on the
      // oneOf branches, and the discriminator mapping lets tools go straight from a `type` value
      // to its branch.
      rs.put(UNION_SCHEMA_NAME, new Schema()
         .withDescription("The data of a widget: one of the per-type shapes, chosen by `type` (the widget type). "
            + "Clients render by type and ignore unknown properties; an unknown type is rendered as the widget label with its footerHTML/label only.")
         .withOneOf(oneOf)
         .withDiscriminator(new Discriminator().withPropertyName("type").withMapping(mapping)));

      return rs;
   }



   /*******************************************************************************
    ** give the loosely-reflected properties concrete types: nullable non-primitive
    ** scalars, concrete structures for known fields, and a plain-text property
    ** beside each HTML field.
    *******************************************************************************/
   private static Map<String, Schema> typed(Map<String, Schema> properties)
   {
      // The copy starts with every input entry, so properties that match no rule below keep their
      // schema. The loop reads the input map and writes into the copy.
      Map<String, Schema> rs = new TreeMap<>(properties);
      for(Map.Entry<String, Schema> entry : properties.entrySet())
      {
         String   name     = entry.getKey();
         Schema   property = entry.getValue();

         // reflected non-primitive scalars may be null
         if(property instanceof SchemaBuilder.SchemaFromBuilder reflected
            && !reflected.getOriginalClass().isPrimitive()
            && List.of("number", "string", "boolean").contains(property.getType()))
         {
            // This changes the reflected schema object itself. Any replacement chosen below
            // discards it anyway.
            property.withNullable(true);
         }

         // The overrides match on the property name alone, so they apply to any data class that
         // has a field with that name. At most one branch applies to each property.
         if(name.equals("count"))
         {
            // Replaced outright, whatever type was reflected, as a nullable number.
            property = new Schema().withType(Type.NUMBER).withNullable(true)
               .withDescription("Numeric statistic displayed by this widget.");
         }
         else if(name.equals("childTableMetaData") || name.equals("childFrontendTableMetaData"))
         {
            // These, like the record and processMetaData cases, point by name to a component
            // schema outside this map.
            property = new Schema().withType(Type.OBJECT).withRefToSchema("TableMetaData");
         }
         else if(name.equals("processMetaData"))
         {
            property = new Schema().withType(Type.OBJECT).withRefToSchema("ProcessMetaData");
         }
         else if(name.equals("record") || name.equals("recordOfFieldValues"))
         {
            // Both record-shaped fields share the OutputRecord shape.
            property = new Schema().withType(Type.OBJECT).withRefToSchema("OutputRecord");
         }
         else if(name.equals("queryOutput"))
         {
            // Map.of is immutable and has no order, so it is wrapped in a TreeMap to get sorted,
            // mutable properties. The same pattern is used for chartData and styles below.
            property = new Schema().withType(Type.OBJECT).withProperties(new TreeMap<>(Map.of(
               "records", new Schema().withType(Type.ARRAY).withItems(new Schema().withRefToSchema("OutputRecord")))));
         }
         else if(name.equals("disabledFieldsForNewChildRecords"))
         {
            // Produces a list of field-name strings.
            property = stringList("Fields disabled when adding a child record.");
         }
         else if(name.equals("chartData"))
         {
            // Describes one dataset. Its `data` items are nullable numbers, so a series can have
            // gaps.
            Map<String, Schema> dataset = new TreeMap<>();
            dataset.put("label", new Schema().withType(Type.STRING));
            dataset.put("data", new Schema().withType(Type.ARRAY).withItems(new Schema().withType(Type.NUMBER).withNullable(true)));
            dataset.put("color", new Schema().withType(Type.STRING));
            dataset.put("backgroundColor", new Schema().withType(Type.STRING));
            dataset.put("backgroundColors", stringList("Colors per data point."));
            dataset.put("urls", stringList("Links per data point."));
            property = new Schema().withType(Type.OBJECT).withProperties(new TreeMap<>(Map.of(
               "labels", stringList("Labels per data point."),
               "lineLabels", stringList("Labels of the lines."),
               "urls", stringList("Links per data point."),
               "datasets", new Schema().withType(Type.ARRAY).withItems(new Schema().withType(Type.OBJECT).withProperties(dataset)))));
         }
         else if(name.equals("values"))
         {
            // composite values have no predefined members, so this is a plain object
            property = new Schema().withType(Type.OBJECT)
               .withDescription("Composite BaseValues has no predefined members.");
         }
         else if(name.equals("styles"))
         {
            // Each of the four sides is a nullable string.
            Map<String, Schema> padding = new TreeMap<>();
            for(String side : List.of("top", "right", "bottom", "left"))
            {
               padding.put(side, new Schema().withType(Type.STRING).withNullable(true));
            }
            property = new Schema().withType(Type.OBJECT).withProperties(new TreeMap<>(Map.of(
               "backgroundColor", new Schema().withType(Type.STRING).withNullable(true),
               "padding", new Schema().withType(Type.OBJECT).withProperties(padding))));
         }

         // Overwrites the entry copied at the start, either with a replacement or with the
         // reflected schema possibly marked nullable above.
         rs.put(name, property);
      }

      // wherever there's an HTML field, add its plain-text equivalent beside it
      for(String html : List.of("footerHTML", "html", "overlayHtml"))
      {
         // A plain-text sibling is added only when its HTML field exists. footerHTML always
         // arrives from commonProperties, so this replaces the common footerText schema with the
         // description below.
         if(rs.containsKey(html))
         {
            // The nested ternary maps html to text, footerHTML to footerText, and any other name
            // (here only overlayHtml) to overlayText. These are the same pairs WidgetPlainText
            // fills in at runtime.
            rs.put(html.equals("html") ? "text" : html.equals("footerHTML") ? "footerText" : "overlayText",
               new Schema().withType(Type.STRING).withDescription("Plain text equivalent of " + html + ", preserving link text and line breaks."));
         }
      }

      return rs;
   }



   /*******************************************************************************
    ** the properties any widget's data may carry, added to each data schema.
    *******************************************************************************/
   private static Map<String, Schema> commonProperties()
   {
      // A new map is built on each call, so callers can add to or reorder what they get without
      // affecting other schemas.
      Map<String, Schema> rs = new LinkedHashMap<>();

      rs.put("label", new Schema().withType(Type.STRING)
         .withDescription("Title of the widget (overrides the metadata label when present)."));
      rs.put("footerText", new Schema().withType(Type.STRING)
         .withDescription("Plain-text footer, preserving link text and line breaks."));
      rs.put("sublabel", new Schema().withType(Type.STRING)
         .withDescription("Secondary title."));
      rs.put("footerHTML", new Schema().withType(Type.STRING)
         .withDescription("Footer, as HTML. Non-web clients render it as plain text."));

      rs.put("hasPermission", new Schema().withType(Type.BOOLEAN)
         .withDescription("False when the user may not see this widget's data; show the label and a permission message only."));

      // dropdown filters, as a set of parallel lists indexed by dropdown
      rs.put("dropdownNameList", stringList("Names of the dropdown filters the widget offers (parallel to the other dropdown lists)."));
      rs.put("dropdownLabelList", stringList("Labels of the dropdown filters."));
      rs.put("dropdownDefaultValueList", stringList("Default value of each dropdown filter."));
      // A list of lists: one entry per dropdown, each a list of option objects whose values are
      // strings.
      rs.put("dropdownDataList", new Schema().withType(Type.ARRAY)
         .withDescription("Options of each dropdown filter: a list per dropdown of {id, label} objects.")
         .withItems(new Schema().withType(Type.ARRAY).withItems(new Schema().withType(Type.OBJECT)
            .withAdditionalProperties(new Schema().withType(Type.STRING)))));
      rs.put("dropdownNeedsSelectedText", new Schema().withType(Type.STRING)
         .withDescription("Message to show until every dropdown has a value."));

      // The cell schema is empty, so it accepts any JSON value.
      rs.put("csvData", new Schema().withType(Type.ARRAY)
         .withDescription("Rows (each a list of cells) for exporting the widget as CSV.")
         .withItems(new Schema().withType(Type.ARRAY).withItems(new Schema())));

      return (rs);
   }



   /*******************************************************************************
    ** an inline array-of-strings schema.
    *******************************************************************************/
   private static Schema stringList(String description)
   {
      // Each call builds new Schema instances, so different properties never share a
      // description-bearing object.
      return (new Schema().withType(Type.ARRAY).withDescription(description).withItems(new Schema().withType(Type.STRING)));
   }



}
