/*
 * Runs the OpenAPI checker's static helpers on small YAML documents parsed inline. These cover the
 * breaking changes between an old and a new document, operationId and dangling-reference problems
 * within one document, semantic version comparison, and UiApiContract's version rules. Each result
 * is a list of messages, compared in full or by a fragment.
 */
package com.alnero.qqq.middleware.javalin.tools;

import org.junit.jupiter.api.Test;

import java.util.List;

import static com.alnero.qqq.middleware.javalin.tools.OpenApiCompatibilityChecker.compareSemver;
import static com.alnero.qqq.middleware.javalin.tools.OpenApiCompatibilityChecker.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/*******************************************************************************
 ** the checker's rules, on small inline documents.
 *******************************************************************************/
class OpenApiCompatibilityCheckerTest
{

   @Test
   void testBreakingChanges() throws Exception
   {
      String old = """
         paths:
           /a: {get: {operationId: getA, parameters: [{name: q, in: query}, {$ref: '#/components/parameters/P1'}, {$ref: '#/components/parameters/P2'}], responses: {'200': {content: {application/json: {schema: {$ref: '#/components/schemas/A'}}}}}}}
           /b: {get: {operationId: getB}}
         components: {schemas: {A: {type: object, properties: {x: {type: string, enum: [p, q]}, y: {type: integer}}}, B: {type: object}}}
         """;
      // Compared with old, /a gets a new operationId, moves q to the header, drops the P1
      // reference, adds a required r and an optional s, and answers 201 instead of 200. /b is
      // replaced by /c. Schema A makes x required, retypes y and adds z, and B gives way to C.
      String added = """
         paths:
           /a: {get: {operationId: getA2, parameters: [{name: q, in: header}, {name: r, in: query, required: true}, {name: s, in: query}, {$ref: '#/components/parameters/P2'}], responses: {'201': {}}}}
           /c: {get: {operationId: getC}}
         components: {schemas: {A: {type: object, required: [x], properties: {x: {type: string, enum: [p]}, y: {type: string}, z: {type: string}}}, C: {type: object}}}
         """;
      // Additions are not listed: optional s, response 201, path /c, property z and schema C. A
      // parameter is identified by its location and name, or by its $ref, so q moving from query
      // to header counts as a removal.
      assertEquals(List.of("GET /a: operationId changed: getA -> getA2",
         "GET /a: parameter removed (or moved): query:q",
         "GET /a: parameter removed (or moved): $ref:#/components/parameters/P1",
         "GET /a: new required parameter: query:r",
         "GET /a: response removed: 200",
         "path removed: /b",
         "components.schemas.A: property became required: x",
         "components.schemas.A.x: enum value removed: q",
         "components.schemas.A.y: type changed from integer to string",
         "schema removed: components.schemas.B"), OpenApiCompatibilityChecker.findBreakingChanges(parse(old), parse(added)));
   }



   @Test
   void testOperationIdsAndRefs() throws Exception
   {
      String document = """
         paths:
           /a: {get: {responses: {'200': {content: {application/json: {schema: {$ref: '#/components/schemas/Missing'}}}}}}}
           /b: {get: {operationId: Bad-id}, post: {operationId: same}}
           /c: {put: {operationId: same, responses: {'200': {content: {application/json: {schema: {$ref: '#/components/schemas/S'}}}}}}}
         components: {schemas: {S: {type: string}}}
         """;
      // A duplicate is reported at its later occurrence and names the earlier one.
      assertEquals(List.of("GET /a: no operationId", "GET /b: operationId is not a camelCase identifier: Bad-id", "PUT /c: duplicate operationId same (also POST /b)"),
         OpenApiCompatibilityChecker.findOperationIdProblems(parse(document)));
      // The location is the path to the $ref with the path key /a kept as it is, hence the double
      // slash; the ref to S resolves and is not reported.
      assertEquals(List.of("/paths//a/get/responses/200/content/application/json/schema: dangling $ref #/components/schemas/Missing"),
         OpenApiCompatibilityChecker.findDanglingRefs(parse(document)));
   }



   @Test
   void testSemver()
   {
      // Parts compare as numbers, so 10 ranks above 9.
      assertTrue(compareSemver("1.10.0", "1.9.9") > 0);
      // A pre-release suffix is ignored, a missing patch counts as 0, and null sorts below any
      // version.
      assertEquals(0, compareSemver("1.2.3-beta", "1.2.3"));
      assertEquals(0, compareSemver("1.2", "1.2.0"));
      assertTrue(compareSemver(null, "0.0.1") < 0);
      // UiApiContract demands all three parts, even though compareSemver accepts 1.2. The major
      // version must match the given 1, and the third document is the baseline, below which the
      // version may not go.
      assertEquals(List.of("info.version [1.2] is not a semantic version (MAJOR.MINOR.PATCH)"), UiApiContract.check("info: {version: 1.2}", "info: {version: 1.2}", null, 1, "x"));
      assertTrue(UiApiContract.check("info: {version: 2.0.0}", "info: {version: 2.0.0}", null, 1, "x").get(0).contains("must have MAJOR 1"));
      assertTrue(UiApiContract.check("info: {version: 1.0.0}", "info: {version: 1.0.0}", "info: {version: 1.1.0}", 1, "x").get(0).contains("lower than the baseline"));
   }

}
