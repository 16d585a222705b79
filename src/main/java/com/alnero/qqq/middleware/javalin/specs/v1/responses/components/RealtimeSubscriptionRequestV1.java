/*
 * Models a realtime subscription change for one connection, which is a connectionId plus string
 * lists add and remove, with an OpenAPI schema built by hand. Unlike the event payload classes, it
 * is not pooled into RealtimeEventV1's data schema.
 */
package com.alnero.qqq.middleware.javalin.specs.v1.responses.components;

import com.alnero.qqq.middleware.javalin.schemabuilder.ToSchema;
import com.alnero.qqq.openapi.model.Schema;
import com.alnero.qqq.openapi.model.Type;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RealtimeSubscriptionRequestV1 implements ToSchema
{
   private String               connectionId;
   /**
    * Stored by reference and may be null. Nothing here checks that add and remove don't overlap,
    * so the same string placed in both lists is kept in both.
    */
   private List<String>         add;
   private List<String>         remove;



   /*******************************************************************************
    ** Build the schema from fields.
    *******************************************************************************/
   @Override
   public Schema toSchema()
   {
      // The TreeMap sorts the keys as add, connectionId, remove. Each list schema gets its own
      // items Schema instance.
      Map<String, Schema> properties = new TreeMap<>();
      properties.put("connectionId", new Schema().withType(Type.STRING));
      // Array of strings, matching List<String>. The schema does not mark it required, so it also
      // describes a request that omits it.
      properties.put("add", new Schema().withType(Type.ARRAY).withItems(new Schema().withType(Type.STRING)));
      properties.put("remove", new Schema().withType(Type.ARRAY).withItems(new Schema().withType(Type.STRING)));
      return new Schema().withType(Type.OBJECT).withProperties(properties);
   }



   /*******************************************************************************
    ** Getter for connectionId
    *******************************************************************************/
   public String getConnectionId()
   {
      return (this.connectionId);
   }



   /*******************************************************************************
    ** Setter for connectionId
    *******************************************************************************/
   public void setConnectionId(String connectionId)
   {
      // Stored as given, null or empty included.
      this.connectionId = connectionId;
   }



   /*******************************************************************************
    ** Fluent setter for connectionId
    *******************************************************************************/
   public RealtimeSubscriptionRequestV1 withConnectionId(String connectionId)
   {
      setConnectionId(connectionId);
      return (this);
   }



   /*******************************************************************************
    ** Getter for add
    *******************************************************************************/
   public List<String> getAdd()
   {
      return (this.add);
   }



   /*******************************************************************************
    ** Setter for add
    *******************************************************************************/
   public void setAdd(List<String> add)
   {
      // Keeps the caller's list itself, so later changes to that list show through getAdd.
      this.add = add;
   }



   /*******************************************************************************
    ** Fluent setter for add
    *******************************************************************************/
   public RealtimeSubscriptionRequestV1 withAdd(List<String> add)
   {
      // Delegates to setAdd and returns this, e.g. new
      // RealtimeSubscriptionRequestV1().withConnectionId(c).withAdd(List.of("a")).withRemove(List.of()).
      setAdd(add);
      return (this);
   }



   /*******************************************************************************
    ** Getter for remove
    *******************************************************************************/
   public List<String> getRemove()
   {
      return (this.remove);
   }



   /*******************************************************************************
    ** Setter for remove
    *******************************************************************************/
   public void setRemove(List<String> remove)
   {
      // Same as setAdd: the list is kept by reference, not copied.
      this.remove = remove;
   }



   /*******************************************************************************
    ** Fluent setter for remove
    *******************************************************************************/
   public RealtimeSubscriptionRequestV1 withRemove(List<String> remove)
   {
      setRemove(remove);
      return (this);
   }

}
