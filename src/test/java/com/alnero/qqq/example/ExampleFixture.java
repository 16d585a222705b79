package com.alnero.qqq.example;

import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.middleware.javalin.MiddlewareServer;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiCredentials;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiRequest;
import com.alnero.qqq.middleware.javalin.specs.invoke.UiApiResponse;
import com.alnero.qqq.openapi.model.HttpMethod;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;

/*******************************************************************************
 ** for tests: the example started on a free port, and calls against it that
 ** fail unless they answer the expected status. A test class extending it gets
 ** the example's instance and server for its tests.
 *******************************************************************************/
public class ExampleFixture
{
   protected static QInstance        instance;
   protected static MiddlewareServer server;



   @BeforeAll
   static void startExample() throws QException
   {
      instance = ExampleServer.defineInstance();
      server = start(instance);
   }



   @AfterAll
   static void stopExample()
   {
      server.stop();
   }



   public static MiddlewareServer start(QInstance instance) throws QException
   {
      ExampleServer.loadData(instance);
      return (new MiddlewareServer(instance).start(0));
   }



   /*******************************************************************************
    ** call through the server's invoker as the token's user; params are name,
    ** value pairs (path params where the path names them, else query params).
    *******************************************************************************/
   public static JsonNode call(MiddlewareServer server, int status, String token, HttpMethod method, String path, Object body, String... params)
   {
      UiApiRequest request = new UiApiRequest().withMethod(method).withPath(path).withCredentials(new UiApiCredentials(null, null, token == null ? null : "Bearer " + token, null));
      for(int i = 0; i < params.length; i += 2)
      {
         if(path.contains("{" + params[i] + "}"))
         {
            request.withPathParam(params[i], params[i + 1]);
         }
         else
         {
            request.withQueryParam(params[i], params[i + 1]);
         }
      }
      if(body != null)
      {
         request.withJsonBody(body);
      }
      UiApiResponse response = server.getInvoker().invoke(request);
      assertEquals(status, response.getStatus(), () -> response.getJson().toString());
      return (response.getJson());
   }



   /*******************************************************************************
    ** an HTTP request to /qqq/v1 + path (with any query string); a null body
    ** sends none.
    *******************************************************************************/
   public static JsonNode http(MiddlewareServer server, int status, String token, String method, String path, String body) throws Exception
   {
      HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + server.getPort() + "/qqq/v1" + path))
         .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
      if(token != null)
      {
         request.header("Authorization", "Bearer " + token);
      }
      HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
      assertEquals(status, response.statusCode(), response.body());
      return (JsonUtils.toObject(response.body(), JsonNode.class));
   }

}
