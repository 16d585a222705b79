package com.alnero.qqq.middleware.javalin.tools;

import com.fasterxml.jackson.databind.MapperFeature;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.utils.YamlUtils;
import com.alnero.qqq.middleware.javalin.specs.AbstractMiddlewareVersion;
import com.alnero.qqq.middleware.javalin.specs.extensions.MiddlewareSpecExtension;
import com.alnero.qqq.middleware.javalin.specs.v1.MiddlewareVersionV1;
import com.alnero.qqq.openapi.model.OpenAPI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** Generation and checking of the committed OpenAPI contract documents.
 **
 ** Documents are serialized with alphabetized keys, so regeneration gives a
 ** stable key-order.
 *******************************************************************************/
public class UiApiContract
{

   /*******************************************************************************
    ** write FILE: write the v1 document; check FILE [BASELINE]: print the
    ** problems of the committed FILE, exit 1 when there are any.
    *******************************************************************************/
   public static void main(String[] args) throws Exception
   {
      List<String> problems = run(args);
      problems.forEach(System.out::println);
      if(!problems.isEmpty())
      {
         System.exit(1);
      }
   }



   /*******************************************************************************
    ** run a command of main, giving its problems.
    *******************************************************************************/
   public static List<String> run(String... args) throws Exception
   {
      if(!(args.length == 2 && args[0].equals("write")) && !(args.length >= 2 && args.length <= 3 && args[0].equals("check")))
      {
         return (List.of("usage: write FILE | check FILE [BASELINE]"));
      }

      String yaml = generateCoreYaml(new MiddlewareVersionV1());
      if(args[0].equals("write"))
      {
         Files.writeString(Path.of(args[1]), yaml);
         return (List.of());
      }

      String baseline = args.length > 2 ? Files.readString(Path.of(args[2])) : null;
      String hint     = "mvn -q compile exec:java -Dexec.mainClass=" + UiApiContract.class.getName() + " -Dexec.args='write " + args[1] + "'";
      return (check(yaml, Files.readString(Path.of(args[1])), baseline, 1, hint));
   }



   /*******************************************************************************
    ** Generate the main contract document.
    *******************************************************************************/
   public static String generateCoreYaml(AbstractMiddlewareVersion middlewareVersion) throws QException
   {
      // The main document and each extension document are built from the same middleware version
      // with the same "qqq" argument.
      return toYaml(middlewareVersion.generateOpenAPIModel("qqq"));
   }



   /*******************************************************************************
    ** Generate one extension's contract document.
    *******************************************************************************/
   public static String generateExtensionYaml(AbstractMiddlewareVersion middlewareVersion, MiddlewareSpecExtension extension) throws QException
   {
      return toYaml(middlewareVersion.generateExtensionOpenAPIModel("qqq", extension));
   }



   /*******************************************************************************
    ** Serialize an OpenAPI model to the committed YAML form.
    *******************************************************************************/
   public static String toYaml(OpenAPI openAPI)
   {
      // Sorted properties make the YAML independent of field declaration order, so regenerating
      // unchanged code gives the same text.
      return YamlUtils.toYamlCustomized(openAPI, mapperBuilder -> mapperBuilder
         .configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true));
   }



   /*******************************************************************************
    ** Run all checks for one committed document:
    **
    ** - the committed file matches the generated one (after normalizing, or as parsed)
    ** - its operationIds and $refs are valid
    ** - info.version is a semver with MAJOR matching the supplied expectedMajor
    ** - no breaking change since the baseline (when a baseline exists)
    ** - the version is not lower than the baseline's (when a baseline exists)
    ** - if the version is the same, no structural changes (when a baseline exists;
    **   descriptions, summaries, examples, tags and the info block are ignored)
    **
    ** @param generatedYaml document generated from the current model code
    ** @param committedYaml document committed to the repository
    ** @param baselineYaml committed document to compare against (may be null)
    ** @param expectedMajor expected MAJOR version
    ** @param regenerateHint command to name in the "regenerate" message
    ** @return {@code List<String>} of problems (empty when passing)
    *******************************************************************************/
   public static List<String> check(String generatedYaml, String committedYaml, String baselineYaml, int expectedMajor, String regenerateHint)
   {
      // An empty accepted list means every breaking change is reported.
      return (check(generatedYaml, committedYaml, baselineYaml, expectedMajor, regenerateHint, List.of()));
   }



   /*******************************************************************************
    ** Version of the check method that allows some breaking changes.
    **
    ** Any breaking change whose message contains one of the (non-blank)
    ** acceptedBreakingChanges entries is not reported.
    *******************************************************************************/
   public static List<String> check(String generatedYaml, String committedYaml, String baselineYaml, int expectedMajor, String regenerateHint, List<String> acceptedBreakingChanges)
   {
      List<String> problems = new ArrayList<>();

      /////////////////////////////////////////////////////////////
      // committed document must match what the code generates  //
      /////////////////////////////////////////////////////////////
      String generated = normalize(generatedYaml);
      String committed = normalize(committedYaml);
      // The cheap text comparison runs first; parsing happens only when the texts differ. If
      // either side fails to parse, isSameDocument returns false and the difference is reported.
      if(!generated.equals(committed) && !isSameDocument(generated, committed))
      {
         /////////////////////////////////////////////////////////////////////
         // parsed structures are compared too, so a serializer that renders //
         // the same model differently doesn't cause a false failure         //
         /////////////////////////////////////////////////////////////////////
         problems.add("The committed OpenAPI document differs from the one generated from the code (" + firstDifference(committed, generated) + "). Regenerate and commit it: " + regenerateHint);
      }

      try
      {
         // The committed text is parsed raw, not normalized. A parse failure skips every later
         // check and adds one "Could not parse" problem, but the problems found so far are kept.
         Map<String, Object> committedDocument = OpenApiCompatibilityChecker.parse(committedYaml);
         String committedVersion = OpenApiCompatibilityChecker.getInfoVersion(committedDocument);
         problems.addAll(OpenApiCompatibilityChecker.findOperationIdProblems(committedDocument));
         problems.addAll(OpenApiCompatibilityChecker.findDanglingRefs(committedDocument));

         // This is stricter than compareSemver: exactly three numeric parts, so "1.2.3-beta" is
         // rejected here.
         if(committedVersion == null || !committedVersion.matches("\\d+\\.\\d+\\.\\d+"))
         {
            problems.add("info.version [" + committedVersion + "] is not a semantic version (MAJOR.MINOR.PATCH)");
         }
         else if(OpenApiCompatibilityChecker.compareSemver(committedVersion, expectedMajor + ".0.0") < 0
            || OpenApiCompatibilityChecker.compareSemver(committedVersion, (expectedMajor + 1) + ".0.0") >= 0)
         {
            problems.add("info.version [" + committedVersion + "] must have MAJOR " + expectedMajor + " to match the URL version; a new MAJOR needs a new URL version");
         }

         // Without a baseline, the breaking-change and version-bump checks are skipped.
         if(baselineYaml != null)
         {
            Map<String, Object> baselineDocument = OpenApiCompatibilityChecker.parse(baselineYaml);
            String baselineVersion = OpenApiCompatibilityChecker.getInfoVersion(baselineDocument);
            // The baseline is the old document and the committed one is the new one; swapping them
            // would report additions as removals.
            for(String breaking : OpenApiCompatibilityChecker.findBreakingChanges(baselineDocument, committedDocument))
            {
               ////////////////////////////////////////////////////////////
               // skip breaking changes the caller explicitly accepted   //
               ////////////////////////////////////////////////////////////
               if(acceptedBreakingChanges.stream().anyMatch(accepted -> !accepted.isBlank() && breaking.contains(accepted)))
               {
                  continue;
               }
               problems.add("Breaking change since " + baselineVersion + " (needs a new URL version, /qqq/v" + (expectedMajor + 1) + "): " + breaking);
            }

            /////////////////////////////////////////////////////////////////////
            // version must not go down, and must be bumped for any structural //
            // change                                                          //
            /////////////////////////////////////////////////////////////////////
            int versionComparison = OpenApiCompatibilityChecker.compareSemver(committedVersion, baselineVersion);
            if(versionComparison < 0)
            {
               problems.add("info.version [" + committedVersion + "] is lower than the baseline [" + baselineVersion + "]");
            }
            else if(versionComparison == 0 && !OpenApiCompatibilityChecker.isStructurallyEqual(baselineDocument, committedDocument))
            {
               problems.add("The document changed since baseline " + baselineVersion + " but info.version was not bumped (MINOR for additions, PATCH for fixes)");
            }
         }
      }
      catch(Exception e)
      {
         problems.add("Could not parse the OpenAPI documents: " + e.getMessage());
      }

      return problems;
   }



   /*******************************************************************************
    ** Test whether two raw documents parse to the same structure (false if either
    ** can't be parsed).
    *******************************************************************************/
   private static boolean isSameDocument(String first, String second)
   {
      try
      {
         // Map equality ignores key order but list order still matters, so reordered keys alone
         // count as the same document.
         return OpenApiCompatibilityChecker.parse(first).equals(OpenApiCompatibilityChecker.parse(second));
      }
      catch(Exception e)
      {
         return (false);
      }
   }



   /*******************************************************************************
    ** Normalize line endings and strip surrounding whitespace for comparison.
    *******************************************************************************/
   private static String normalize(String yaml)
   {
      // A null document normalizes to "", so it differs from any non-empty generated text.
      return (yaml == null ? "" : yaml.replace("\r\n", "\n").strip());
   }



   /*******************************************************************************
    ** Describe where two normalized documents first differ (for the error message).
    *******************************************************************************/
   private static String firstDifference(String expected, String actual)
   {
      String[] expectedLines = expected.split("\n");
      String[] actualLines = actual.split("\n");
      // The loop runs to the longer length, and the shorter side shows "<end of file>". Reported
      // line numbers start at 1.
      for(int i = 0; i < Math.max(expectedLines.length, actualLines.length); i++)
      {
         String expectedLine = i < expectedLines.length ? expectedLines[i] : "<end of file>";
         String actualLine = i < actualLines.length ? actualLines[i] : "<end of file>";
         if(!expectedLine.equals(actualLine))
         {
            return ("first difference at line " + (i + 1) + ": committed [" + expectedLine.strip() + "] generated [" + actualLine.strip() + "]");
         }
      }

      // This is returned when the texts differ but no line-by-line mismatch is found.
      return ("no line difference");
   }

}
