/*
 * Tests the UiApiContract command by writing the v1 document to a temporary file and checking it,
 * both unchanged and against an edited copy, then generates and serves a small extension. The path
 * helper walks nested maps of a parsed YAML document. The edit helper parses a document, changes
 * it in place and writes it back out, so the tests can build altered copies. HelloSpec is a
 * minimal GET endpoint with one component schema, used both to generate the extension's document
 * and to answer a live request.
 */
package com.alnero.qqq.middleware.javalin.tools;

import com.alnero.qqq.backend.core.utils.YamlUtils;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.middleware.javalin.MiddlewareServer;
import com.alnero.qqq.middleware.javalin.executors.AbstractMiddlewareExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.extensions.MiddlewareSpecExtension;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.v1.MiddlewareVersionV1;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static com.alnero.qqq.example.ExampleFixture.http;
import static com.alnero.qqq.middleware.javalin.tools.OpenApiCompatibilityChecker.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/*******************************************************************************
 ** main's write / check of the v1 document (check also finds dangling refs and
 ** operationId problems), and an extension's document.
 *******************************************************************************/
class UiApiContractTest
{

   @Test
   void testWriteAndCheck(@TempDir Path dir) throws Exception
   {
      String file = dir.resolve("v1.yaml").toString();
      // Write should report no problems. The file it writes is then the input for every check
      // below.
      assertEquals(List.of(), UiApiContract.run("write", file));
      // Giving the written file for both arguments must produce no problems. With no file
      // argument, check must report exactly one problem.
      assertEquals(List.of(), UiApiContract.run("check", file, file));
      assertEquals(1, UiApiContract.run("check").size());
      String original = Files.readString(Path.of(file));
      // Each v1 endpoint spec must appear in the written document under its path prefixed by
      // /qqq/v1.
      for(AbstractEndpointSpec<?, ?, ?> spec : new MiddlewareVersionV1().getEndpointSpecs())
      {
         assertTrue(path(parse(original), "paths").containsKey("/qqq/v1" + spec.getPath()), spec.getPath());
      }

      Path edited = dir.resolve("edited.yaml");
      // Dropping one path should make check report three things: the difference from the generated
      // document (with a hint naming the write command and the directory), the removed path, and
      // the missing version bump.
      Files.writeString(edited, edit(original, d -> path(d, "paths").remove("/qqq/v1/metaData/authentication")));
      List<String> problems = UiApiContract.run("check", edited.toString(), file);
      assertTrue(problems.get(0).contains("differs from the one generated") && problems.get(0).contains("write " + dir), problems.get(0));
      assertTrue(problems.stream().anyMatch(p -> p.contains("path removed: /qqq/v1/metaData/authentication")), problems::toString);
      assertTrue(problems.stream().anyMatch(p -> p.contains("was not bumped")), problems::toString);

      // A change to a summary only, passed straight to check against the original, is expected to
      // produce no problems.
      String described = edit(original, d -> path(d, "paths", "/qqq/v1/metaData/authentication", "get").put("summary", "Another summary"));
      assertEquals(List.of(), UiApiContract.check(described, described, original, 1, "x"));
   }



   /**
    * Each key descends one map level, and no keys returns the node itself. A missing key yields
    * null, so a later key throws NullPointerException. A non-map value fails the cast with
    * ClassCastException.
    */
   @SuppressWarnings("unchecked")
   private static Map<String, Object> path(Map<String, Object> node, String... keys)
   {
      for(String key : keys)
      {
         node = (Map<String, Object>) node.get(key);
      }
      return (node);
   }



   private static String edit(String yaml, Consumer<Map<String, Object>> edit) throws Exception
   {
      Map<String, Object> document = parse(yaml);
      edit.accept(document);
      // The empty customizer leaves the YAML output settings at their defaults.
      return (YamlUtils.toYamlCustomized(document, b -> { }));
   }



   @Test
   void testExtension() throws Exception
   {
      // An anonymous extension named greetings that contributes only HelloSpec.
      MiddlewareSpecExtension extension = new MiddlewareSpecExtension()
      {
         public String getName()
         {
            return ("greetings");
         }



         public List<AbstractEndpointSpec<?, ?, ?>> getEndpointSpecs()
         {
            return (List.of(new HelloSpec()));
         }
      };

      // The extension document must hold just the one path, with the v1 prefix. Its $ref to Hello
      // must resolve through the component schemas that HelloSpec supplies.
      Map<String, Object> document = parse(UiApiContract.generateExtensionYaml(new MiddlewareVersionV1(), extension));
      assertEquals(List.of("/qqq/v1/hello"), List.copyOf(path(document, "paths").keySet()));
      assertEquals(List.of(), OpenApiCompatibilityChecker.findDanglingRefs(document));

      MiddlewareServer server = new MiddlewareServer(ExampleServer.defineInstance()).withExtension(extension).start(0);
      try
      {
         // The running server must expose the extension endpoint at /hello and return the message
         // set by the executor.
         assertEquals("hello", http(server, 200, "alice-token", "GET", "/hello", null).get("message").asText());
      }
      finally
      {
         // Runs in finally so the server is stopped even when the assertion fails.
         server.stop();
      }
   }



   static class HelloOutput implements AbstractMiddlewareOutputInterface
   {
      /**
       * Set by the executor and read back from the response body as "message".
       */
      public String message;
   }



   /*******************************************************************************
    ** GET /hello: {"message": "hello"}.
    *******************************************************************************/
   static class HelloSpec extends AbstractEndpointSpec<AbstractMiddlewareInput, HelloOutput, AbstractMiddlewareExecutor<AbstractMiddlewareInput, HelloOutput>>
   {
      HelloSpec()
      {
         // The arguments are method, path, operation id, summary, a supplier of the executor and a
         // supplier of the output.
         super(HttpMethod.GET, "/hello", "getHello", "Say hello", () -> new AbstractMiddlewareExecutor<>()
         {
            public void execute(AbstractMiddlewareInput input, HelloOutput output)
            {
               output.message = "hello";
            }
         }, HelloOutput::new);
      }



      public AbstractMiddlewareInput buildInput(UiApiRequest request)
      {
         // The request is ignored because the endpoint takes no parameters.
         return (new AbstractMiddlewareInput());
      }



      public Schema getResponseSchema()
      {
         // This references the component that getComponentSchemas defines under the same name, so
         // no reference is left dangling.
         return (new Schema().withRefToSchema("Hello"));
      }



      public Map<String, Schema> getComponentSchemas()
      {
         return (Map.of("Hello", new Schema().withType(Type.OBJECT)));
      }
   }

}
