/*
 * An immutable pair of status and body returned by UiApiInvoker. The body is whatever the spec
 * built, or a one-entry error map.
 */
package com.alnero.qqq.middleware.javalin.specs.invoke;

import com.alnero.qqq.backend.core.utils.JsonUtils;
import com.fasterxml.jackson.databind.JsonNode;

/*******************************************************************************
 ** the answer to a UI API call: its status and body.
 *******************************************************************************/
public class UiApiResponse
{
   private final int    status;
   private final Object body;



   public UiApiResponse(int status, Object body)
   {
      this.status = status;
      this.body = body;
   }



   public boolean isSuccess()
   {
      // Any 2xx status counts as success. The invoker itself sets only 200 or one of its error
      // statuses.
      return (status >= 200 && status < 300);
   }



   public int getStatus()
   {
      return (status);
   }



   /*******************************************************************************
    ** the body as the executor's output left it.
    *******************************************************************************/
   public Object getBody()
   {
      return (body);
   }



   public JsonNode getJson()
   {
      // Converts the body to a Jackson tree on every call; e.g. an error body becomes {"error":
      // "..."}.
      return (JsonUtils.getObjectMapper().valueToTree(body));
   }

}
