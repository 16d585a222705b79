/*
 * Holds one call's data behind fluent with-setters that return the same object. A caller chains
 * them and passes the result to UiApiInvoker.invoke, and the spec's buildInput then reads the
 * parameters and body through the getters.
 */
package com.alnero.qqq.middleware.javalin.specs.invoke;

import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.alnero.qqq.openapi.model.HttpMethod;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/*******************************************************************************
 ** one UI API call, as the HTTP layer or an in-process client makes it: the
 ** method, the spec's path template, its parameters, body and credentials.
 *******************************************************************************/
public class UiApiRequest
{
   private HttpMethod          method;
   private String              path;
   /**
    * A missing path or query parameter reads as null. Setting the same name twice keeps only the
    * last value.
    */
   private Map<String, String> pathParams  = new HashMap<>();
   private Map<String, String> queryParams = new HashMap<>();
   /**
    * Keys are case-insensitive, so getHeader("authorization") finds a header that was set as
    * Authorization.
    */
   private Map<String, String> headers     = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
   private String              body;
   private UiApiCredentials    credentials;
   private String              clientDetail;
   /**
    * clientDetail and invokedBy are carried through to the invoker's log line.
    */
   private String              invokedBy;



   /**
    * A null or blank body gives null rather than a parse attempt, so callers supply their own
    * default. Otherwise JsonUtils.toObject parses the body as the given type.
    */
   public <T> T getBodyAs(Class<T> type) throws IOException
   {
      return (body == null || body.isBlank() ? null : JsonUtils.toObject(body, type));
   }



   public HttpMethod getMethod()
   {
      return (method);
   }



   public UiApiRequest withMethod(HttpMethod method)
   {
      this.method = method;
      return (this);
   }



   public String getPath()
   {
      return (path);
   }



   public UiApiRequest withPath(String path)
   {
      this.path = path;
      return (this);
   }



   public String getPathParam(String name)
   {
      return (pathParams.get(name));
   }



   public UiApiRequest withPathParam(String name, String value)
   {
      pathParams.put(name, value);
      return (this);
   }



   public String getQueryParam(String name)
   {
      return (queryParams.get(name));
   }



   public UiApiRequest withQueryParam(String name, String value)
   {
      queryParams.put(name, value);
      return (this);
   }



   public String getHeader(String name)
   {
      return (headers.get(name));
   }



   public UiApiRequest withHeader(String name, String value)
   {
      headers.put(name, value);
      return (this);
   }



   public String getBody()
   {
      return (body);
   }



   /**
    * Keeps the text as given, for bodies that aren't JSON, such as the CSV that the bulk-load
    * upload route reads.
    */
   public UiApiRequest withBody(String body)
   {
      this.body = body;
      return (this);
   }



   /**
    * Stores the object serialized as a JSON string, which getBodyAs parses again later.
    */
   public UiApiRequest withJsonBody(Object body)
   {
      this.body = JsonUtils.toJson(body);
      return (this);
   }



   public UiApiCredentials getCredentials()
   {
      return (credentials);
   }



   public UiApiRequest withCredentials(UiApiCredentials credentials)
   {
      this.credentials = credentials;
      return (this);
   }



   public String getClientDetail()
   {
      return (clientDetail);
   }



   public UiApiRequest withClientDetail(String clientDetail)
   {
      this.clientDetail = clientDetail;
      return (this);
   }



   public String getInvokedBy()
   {
      return (invokedBy);
   }



   public UiApiRequest withInvokedBy(String invokedBy)
   {
      this.invokedBy = invokedBy;
      return (this);
   }

}
