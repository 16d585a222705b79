package com.alnero.qqq.middleware.javalin.tools;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.yaml.snakeyaml.LoaderOptions;

/*******************************************************************************
 ** Classifier and helpers for comparing a committed OpenAPI YAML document against
 ** a baseline document.
 **
 ** A "breaking change" is anything that could cause an existing client to mis-behave:
 ** a removed path, operation or schema, a changed operationId, a new required
 ** parameter or property, a made-required optional input, a removed response or
 ** content type, a removed enum value, a removed parameter (including moving
 ** between query and header), a removed property, or a changed type/format/$ref.
 **
 ** The whole document can also be compared with descriptions, summaries, examples,
 ** tags and the info block stripped out, so a pure documentation edit can be told
 ** apart from a structural change.
 *******************************************************************************/
public class OpenApiCompatibilityChecker
{
   /**
    * Only these path-item keys count as operations; any other key under a path is skipped by the
    * breaking-change and operationId checks.
    */
   private static final Set<String> HTTP_METHODS = Set.of("get", "put", "post", "delete", "patch", "head", "options");

   // keys that carry no contract meaning and are stripped before comparing documents
   private static final Set<String> DOCUMENTATION_KEYS = Set.of("description", "summary", "example", "examples", "tags");



   /*******************************************************************************
    ** Parse a YAML (or JSON) OpenAPI document into a generic map tree (insertion
    ** ordered).
    **
    ** The snake-yaml code-point limit is raised to 100mb so large documents can
    ** be parsed.
    *******************************************************************************/
   public static Map<String, Object> parse(String yamlOrJson) throws JsonProcessingException
   {
      LoaderOptions loaderOptions = new LoaderOptions();
      // 100 * 1024 * 1024 = 104,857,600 code points; bigger input fails to parse.
      loaderOptions.setCodePointLimit(100 * 1024 * 1024);
      ObjectMapper mapper = new ObjectMapper(YAMLFactory.builder().loaderOptions(loaderOptions).build());
      // Reading into LinkedHashMap keeps the document's key order in the tree.
      return (mapper.readValue(yamlOrJson, LinkedHashMap.class));
   }



   /*******************************************************************************
    ** Get info.version from an OpenAPI document (or null, if absent).
    *******************************************************************************/
   public static String getInfoVersion(Map<String, Object> document)
   {
      Object info = document.get("info");
      // String.valueOf covers a version that YAML read as a number rather than a string.
      return (info instanceof Map infoMap && infoMap.get("version") != null ? String.valueOf(infoMap.get("version")) : null);
   }



   /*******************************************************************************
    ** Is the document identical to a baseline, ignoring documentation-only content
    ** (descriptions, summaries, examples, tags) and the top-level info block?
    *******************************************************************************/
   public static boolean isStructurallyEqual(Map<String, Object> oldDocument, Map<String, Object> newDocument)
   {
      // Passing true strips the top-level info block too, so a version bump alone never counts as
      // a structural change.
      return Objects.equals(stripDocumentation(oldDocument, true), stripDocumentation(newDocument, true));
   }



   /*******************************************************************************
    ** Compare two semantic-version strings (MAJOR.MINOR.PATCH). Non-numeric or
    ** missing parts compare as 0 on a per-part basis. Returns negative if a < b,
    ** zero if equal, positive if a > b.
    *******************************************************************************/
   public static int compareSemver(String versionA, String versionB)
   {
      // Splitting on '.' and '-' means "1.2.3-beta" gives [1, 2, 3, beta]. Only the first three
      // parts are compared, so "1.2.3-beta" equals "1.2.3". A null version counts as "0", which
      // compares like 0.0.0.
      String[] partsA = (versionA == null ? "0" : versionA).split("[.-]");
      String[] partsB = (versionB == null ? "0" : versionB).split("[.-]");
      for(int i = 0; i < 3; i++)
      {
         int comparison = Integer.compare(semverPart(partsA, i), semverPart(partsB, i));
         if(comparison != 0)
         {
            return comparison;
         }
      }
      return 0;
   }



   /*******************************************************************************
    ** Get the numeric value of the digits in one part of a semver version, or 0 if
    ** the part is missing or has no usable number.
    *******************************************************************************/
   private static int semverPart(String[] parts, int index)
   {
      try
      {
         // Non-digits are dropped first, so "v2" gives 2 and "rc1" gives 1. A part with no digits,
         // or one too big for int, throws NumberFormatException and counts as 0.
         return (index < parts.length ? Integer.parseInt(parts[index].replaceAll("\\D", "")) : 0);
      }
      catch(NumberFormatException e)
      {
         return 0;
      }
   }



   /*******************************************************************************
    ** Find breaking changes of newDocument relative to oldDocument.
    **
    ** This finds removed paths, operations or component schemas, changed
    ** operationIds, new or made-required parameters, removed parameters (including
    ** moving between query/header), a made-required request body, removed
    ** responses or content types, and schema changes (type/format/$ref, removed
    ** enum values, newly-required or removed properties).
    *******************************************************************************/
   public static List<String> findBreakingChanges(Map<String, Object> oldDocument, Map<String, Object> newDocument)
   {
      List<String> problems = new ArrayList<>();

      //////////
      // paths //
      //////////
      Map<String, Object> oldPaths = asMap(oldDocument.get("paths"));
      Map<String, Object> newPaths = asMap(newDocument.get("paths"));
      // Only entries of the old document are walked, so anything added in the new one is never
      // reported.
      for(Map.Entry<String, Object> pathEntry : oldPaths.entrySet())
      {
         String path = pathEntry.getKey();
         if(!newPaths.containsKey(path))
         {
            problems.add("path removed: " + path);
            continue;
         }

         Map<String, Object> oldOperations = asMap(pathEntry.getValue());
         Map<String, Object> newOperations = asMap(newPaths.get(path));
         for(Map.Entry<String, Object> operationEntry : oldOperations.entrySet())
         {
            String method = operationEntry.getKey();
            if(!HTTP_METHODS.contains(method))
            {
               continue; // skip path-level non-operation keys (e.g., parameters, servers)
            }

            String where = method.toUpperCase() + " " + path;
            Map<String, Object> oldOperation = asMap(operationEntry.getValue());
            Map<String, Object> newOperation = asMap(newOperations.get(method));
            // asMap gives an empty map for a missing or non-map value. The containsKey test keeps
            // a present-but-empty operation from being reported as removed.
            if(newOperation.isEmpty() && !newOperations.containsKey(method))
            {
               problems.add("operation removed: " + where);
               continue;
            }

            compareOperation(where, oldOperation, newOperation, problems);
         }
      }

      ////////////////
      // components //
      ////////////////
      Map<String, Object> oldSchemas = asMap(asMap(oldDocument.get("components")).get("schemas"));
      Map<String, Object> newSchemas = asMap(asMap(newDocument.get("components")).get("schemas"));
      for(Map.Entry<String, Object> schemaEntry : oldSchemas.entrySet())
      {
         String where = "components.schemas." + schemaEntry.getKey();
         if(!newSchemas.containsKey(schemaEntry.getKey()))
         {
            problems.add("schema removed: " + where);
            continue;
         }

         Map<String, Object> oldSchema = asMap(schemaEntry.getValue());
         Map<String, Object> newSchema = asMap(newSchemas.get(schemaEntry.getKey()));
         // A $ref inside an operation is compared only as a string. The schema it points to is
         // checked here, under its own component name.
         compareSchema(where, oldSchema, newSchema, problems);
      }

      return problems;
   }



   /*******************************************************************************
    ** Find $ref values in a document that do not resolve within it.
    **
    ** Only same-document refs (starting with '#/') are checked.
    *******************************************************************************/
   public static List<String> findDanglingRefs(Map<String, Object> document)
   {
      List<String> problems = new ArrayList<>();
      // The root location is "", so reported locations read like "/paths/...".
      findDanglingRefs(document, document, "", problems);
      return problems;
   }



   /*******************************************************************************
    ** Recursive helper for finding dangling refs.
    *******************************************************************************/
   @SuppressWarnings("unchecked")
   private static void findDanglingRefs(Map<String, Object> document, Object node, String where, List<String> problems)
   {
      if(node instanceof Map)
      {
         for(Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet())
         {
            // The value of a $ref key is resolved, not descended into. Its sibling keys are still
            // walked.
            if("$ref".equals(entry.getKey()))
            {
               String ref = String.valueOf(entry.getValue());
               if(!ref.startsWith("#/"))
               {
                  continue; // only same-document refs can be resolved here
               }

               Object target = document;
               // The ref is split as a JSON pointer after "#/". For example,
               // "#/components/schemas/Foo" walks components, then schemas, then Foo. "~1" is
               // decoded before "~0", so "~01" becomes "~1" and not "/".
               for(String token : ref.substring(2).split("/"))
               {
                  // Only map keys are followed. A token that reaches a list or a scalar, or a key
                  // whose value is null, makes the ref count as dangling.
                  target = (target instanceof Map ? ((Map<String, Object>) target).get(token.replace("~1", "/").replace("~0", "~")) : null);
               }
               if(target == null)
               {
                  problems.add(where + ": dangling $ref " + ref);
               }
            }
            else
            {
               findDanglingRefs(document, entry.getValue(), where + "/" + entry.getKey(), problems);
            }
         }
      }
      else if(node instanceof Collection<?> collection)
      {
         int i = 0;
         for(Object item : collection)
         {
            // The list index goes into the location, for example
            // "/components/schemas/Foo/allOf[0]".
            findDanglingRefs(document, item, where + "[" + (i++) + "]", problems);
         }
      }
   }



   /*******************************************************************************
    ** Find operationId problems in a document: missing, not camelCase, or
    ** duplicated.
    *******************************************************************************/
   public static List<String> findOperationIdProblems(Map<String, Object> document)
   {
      List<String> problems = new ArrayList<>();
      // Each id maps to the first operation that used it. Later uses are reported against that
      // one.
      Map<String, String> seen = new HashMap<>();
      for(Map.Entry<String, Object> pathEntry : asMap(document.get("paths")).entrySet())
      {
         for(Map.Entry<String, Object> operationEntry : asMap(pathEntry.getValue()).entrySet())
         {
            if(!HTTP_METHODS.contains(operationEntry.getKey()))
            {
               continue;
            }

            String where = operationEntry.getKey().toUpperCase() + " " + pathEntry.getKey();
            Object operationId = asMap(operationEntry.getValue()).get("operationId");
            // A non-string operationId, such as a number, is treated as missing.
            if(!(operationId instanceof String id) || id.isBlank())
            {
               problems.add(where + ": no operationId");
            }
            else if(!id.matches("[a-z][A-Za-z0-9]*"))
            {
               problems.add(where + ": operationId is not a camelCase identifier: " + id);
            }
            else if(seen.containsKey(id))
            {
               problems.add(where + ": duplicate operationId " + id + " (also " + seen.get(id) + ")");
            }
            else
            {
               seen.put(id, where);
            }
         }
      }

      return problems;
   }



   /*******************************************************************************
    ** Compare two versions of an operation for breaking changes.
    *******************************************************************************/
   private static void compareOperation(String where, Map<String, Object> oldOperation, Map<String, Object> newOperation, List<String> problems)
   {
      //////////////////
      // operationId //
      //////////////////
      Object oldOperationId = oldOperation.get("operationId");
      // Dropping an existing operationId shows up as a change to null. Adding one where none
      // existed is not reported.
      if(oldOperationId != null && !oldOperationId.equals(newOperation.get("operationId")))
      {
         problems.add(where + ": operationId changed: " + oldOperationId + " -> " + newOperation.get("operationId"));
      }

      ////////////////
      // parameters //
      ////////////////
      Map<String, Map<String, Object>> oldParameters = parametersByKey(oldOperation.get("parameters"));
      Map<String, Map<String, Object>> newParameters = parametersByKey(newOperation.get("parameters"));
      for(Map.Entry<String, Map<String, Object>> entry : oldParameters.entrySet())
      {
         Map<String, Object> newParameter = newParameters.get(entry.getKey());
         if(newParameter == null)
         {
            // covers both removal and a move between query/header
            problems.add(where + ": parameter removed (or moved): " + entry.getKey());
            continue;
         }

         // Only optional-to-required is breaking. Required-to-optional is allowed.
         if(!isTrue(entry.getValue().get("required")) && isTrue(newParameter.get("required")))
         {
            problems.add(where + ": parameter became required: " + entry.getKey());
         }

         compareSchema(where + " parameter " + entry.getKey(), asMap(entry.getValue().get("schema")), asMap(newParameter.get("schema")), problems);
      }

      for(Map.Entry<String, Map<String, Object>> entry : newParameters.entrySet())
      {
         // A new optional parameter is allowed. Only a new required one is reported.
         if(!oldParameters.containsKey(entry.getKey()) && isTrue(entry.getValue().get("required")))
         {
            problems.add(where + ": new required parameter: " + entry.getKey());
         }
      }

      ///////////////////
      // request body //
      ///////////////////
      Map<String, Object> oldRequestBody = asMap(oldOperation.get("requestBody"));
      Map<String, Object> newRequestBody = asMap(newOperation.get("requestBody"));
      // A missing request body reads as an empty map, so it counts as not required.
      if(!isTrue(oldRequestBody.get("required")) && isTrue(newRequestBody.get("required")))
      {
         problems.add(where + ": request body became required");
      }

      // With no old request body, the old content map is empty and nothing is checked.
      compareContent(where + " requestBody", asMap(oldRequestBody.get("content")), asMap(newRequestBody.get("content")), problems);

      ///////////////
      // responses //
      ///////////////
      Map<String, Object> oldResponses = asMap(oldOperation.get("responses"));
      Map<String, Object> newResponses = asMap(newOperation.get("responses"));
      for(Map.Entry<String, Object> entry : oldResponses.entrySet())
      {
         // Responses are matched by their key, such as "200" or "default". Added responses are
         // never reported.
         if(!newResponses.containsKey(entry.getKey()))
         {
            problems.add(where + ": response removed: " + entry.getKey());
            continue;
         }

         compareContent(where + " response " + entry.getKey(), asMap(asMap(entry.getValue()).get("content")), asMap(asMap(newResponses.get(entry.getKey())).get("content")), problems);
      }
   }



   /*******************************************************************************
    ** Compare two media-type content maps for breaking changes.
    *******************************************************************************/
   private static void compareContent(String where, Map<String, Object> oldContent, Map<String, Object> newContent, List<String> problems)
   {
      for(Map.Entry<String, Object> entry : oldContent.entrySet())
      {
         if(!newContent.containsKey(entry.getKey()))
         {
            problems.add(where + ": content type removed: " + entry.getKey());
            continue;
         }

         compareSchema(where + " " + entry.getKey(), asMap(asMap(entry.getValue()).get("schema")), asMap(asMap(newContent.get(entry.getKey())).get("schema")), problems);
      }
   }



   /*******************************************************************************
    ** Compare two schemas (recursively) for breaking changes.
    *******************************************************************************/
   @SuppressWarnings("unchecked")
   private static void compareSchema(String where, Map<String, Object> oldSchema, Map<String, Object> newSchema, List<String> problems)
   {
      // This early return also ends recursion wherever the old schema has no items,
      // additionalProperties or property schema.
      if(oldSchema.isEmpty())
      {
         return; // nothing pre-existing for a client to rely on
      }

      //////////////////////////////////////////////////////////////////
      // type/format/$ref: changing one breaks existing serialization //
      //////////////////////////////////////////////////////////////////
      for(String key : List.of("type", "format", "$ref"))
      {
         // Adding type, format or $ref where the old schema had none is allowed. Removing one is
         // reported as a change to null.
         if(oldSchema.containsKey(key) && !Objects.equals(oldSchema.get(key), newSchema.get(key)))
         {
            problems.add(where + ": " + key + " changed from " + oldSchema.get(key) + " to " + newSchema.get(key));
         }
      }

      ////////////
      // enums //
      ////////////
      if(oldSchema.get("enum") instanceof Collection<?> oldEnum && newSchema.get("enum") instanceof Collection<?> newEnum)
      {
         for(Object value : oldEnum)
         {
            // Matching uses equals on the parsed values, so 1 and "1" are different enum values.
            if(!newEnum.contains(value))
            {
               problems.add(where + ": enum value removed: " + value);
            }
         }
      }

      /////////////////////////////////////////////////////////////
      // required: a newly-required property breaks old clients  //
      /////////////////////////////////////////////////////////////
      Collection<?> oldRequired = (oldSchema.get("required") instanceof Collection<?> r) ? r : List.of();
      Collection<?> newRequired = (newSchema.get("required") instanceof Collection<?> r) ? r : List.of();
      for(Object required : newRequired)
      {
         // This runs for every schema, whether it is used in a request or a response.
         if(!oldRequired.contains(required))
         {
            problems.add(where + ": property became required: " + required);
         }
      }

      ///////////////
      // properties //
      ///////////////
      Map<String, Object> oldProperties = asMap(oldSchema.get("properties"));
      Map<String, Object> newProperties = asMap(newSchema.get("properties"));
      for(Map.Entry<String, Object> entry : oldProperties.entrySet())
      {
         if(!newProperties.containsKey(entry.getKey()))
         {
            problems.add(where + ": property removed: " + entry.getKey());
            continue;
         }

         compareSchema(where + "." + entry.getKey(), asMap(entry.getValue()), asMap(newProperties.get(entry.getKey())), problems);
      }

      compareSchema(where + "[]", asMap(oldSchema.get("items")), asMap(newSchema.get("items")), problems);
      // additionalProperties may also be a boolean. Only the map form is compared.
      if(oldSchema.get("additionalProperties") instanceof Map)
      {
         compareSchema(where + "{}", asMap(oldSchema.get("additionalProperties")), asMap(newSchema.get("additionalProperties")), problems);
      }
   }



   /*******************************************************************************
    ** Index parameters by their in + name, or their $ref (so that a parameter moving between
    ** query/header is treated as a removal).
    *******************************************************************************/
   @SuppressWarnings("unchecked")
   private static Map<String, Map<String, Object>> parametersByKey(Object parameters)
   {
      Map<String, Map<String, Object>> parametersMap = new LinkedHashMap<>();
      if(parameters instanceof Collection<?> list)
      {
         for(Object parameter : list)
         {
            Map<String, Object> map = asMap(parameter);
            // A parameter that points to a shared definition is keyed by its $ref. Any other parameter
            // without in or name gets a key like "null:null". Parameters with the same key collapse,
            // and the last one wins.
            parametersMap.put(map.get("$ref") != null ? "$ref:" + map.get("$ref") : map.get("in") + ":" + map.get("name"), map);
         }
      }
      return parametersMap;
   }



   /*******************************************************************************
    ** Strip documentation-only content (and the top-level info block) from the
    ** document so that doc-only edits don't register as structural changes.  The
    ** entries of name maps (paths, schemas, properties) are always kept, even if
    ** named like a documentation key (their values are still stripped).
    *******************************************************************************/
   @SuppressWarnings("unchecked")
   private static Object stripDocumentation(Object node, boolean root)
   {
      // A root call uses "" as the parent key, which is what lets the top-level info block be
      // removed.
      return stripDocumentation(node, root ? "" : null);
   }



   /*******************************************************************************
    ** Recursive helper for stripping documentation; parentKey is the key the node
    ** was found under ("" for the document root).
    *******************************************************************************/
   @SuppressWarnings("unchecked")
   private static Object stripDocumentation(Object node, String parentKey)
   {
      if(node instanceof Map)
      {
         // Entries of a name map are user-chosen names. A property or path named "description" or
         // "tags" must stay.
         boolean isNameMap = "properties".equals(parentKey) || "schemas".equals(parentKey) || "paths".equals(parentKey);
         Map<Object, Object> stripped = new LinkedHashMap<>();
         for(Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet())
         {
            String key = String.valueOf(entry.getKey());
            // The info key is dropped only when the parent key is empty, which is the root call.
            if(isNameMap || (!DOCUMENTATION_KEYS.contains(key) && !(parentKey != null && parentKey.isEmpty() && key.equals("info"))))
            {
               // The entry's key is passed down as the parent key, so maps under "properties",
               // "schemas" or "paths" are recognized as name maps.
               stripped.put(entry.getKey(), stripDocumentation(entry.getValue(), key));
            }
         }
         return (stripped);
      }
      else if(node instanceof Collection<?> collection)
      {
         // List items get "[]" as their parent key, so a map inside a list is never treated as a
         // name map or as the root.
         return collection.stream().map(item -> stripDocumentation(item, "[]")).toList();
      }
      return (node);
   }



   /*******************************************************************************
    ** Unwrap an object as a string-keyed map, or empty if it's not a map.
    *******************************************************************************/
   @SuppressWarnings("unchecked")
   private static Map<String, Object> asMap(Object value)
   {
      // The empty fallback is immutable; callers only read from it.
      return (value instanceof Map ? (Map<String, Object>) value : Map.of());
   }



   /*******************************************************************************
    ** YAML booleans can come back as either Boolean or String; handle both.
    *******************************************************************************/
   private static boolean isTrue(Object value)
   {
      // Only a lowercase "true" string counts. "True" or "yes" as strings count as false.
      return Boolean.TRUE.equals(value) || "true".equals(value);
   }
}
