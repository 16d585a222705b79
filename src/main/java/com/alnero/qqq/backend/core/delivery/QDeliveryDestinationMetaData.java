/*
 * Describes one configured delivery destination. It holds the name used for lookup, a label, the
 * type string that selects the implementation, an optional permission that limits who can see it,
 * and free-form string settings read by the implementation, such as the folder root for the folder
 * type.
 */
package com.alnero.qqq.backend.core.delivery;

import java.util.LinkedHashMap;
import java.util.Map;

/*******************************************************************************
 ** a delivery destination: type (e.g. "folder"), permission, server-side settings.
 *******************************************************************************/
public class QDeliveryDestinationMetaData
{
   private String                    name;
   private String                    label;
   private String                    type;
   /**
    * When null, the destination is visible to everyone.
    */
   private String                    permission;
   /**
    * Keeps insertion order; calling withSetting again with the same name replaces the earlier
    * value.
    */
   private final Map<String, String> settings = new LinkedHashMap<>();



   public String getName()
   {
      return (name);
   }



   public QDeliveryDestinationMetaData withName(String name)
   {
      this.name = name;
      return (this);
   }



   public String getLabel()
   {
      return (label);
   }



   public QDeliveryDestinationMetaData withLabel(String label)
   {
      this.label = label;
      return (this);
   }



   public String getType()
   {
      return (type);
   }



   public QDeliveryDestinationMetaData withType(String type)
   {
      this.type = type;
      return (this);
   }



   public String getPermission()
   {
      return (permission);
   }



   public QDeliveryDestinationMetaData withPermission(String permission)
   {
      this.permission = permission;
      return (this);
   }



   public String getSetting(String name)
   {
      // Null when the setting was never given.
      return (settings.get(name));
   }



   public QDeliveryDestinationMetaData withSetting(String name, String value)
   {
      settings.put(name, value);
      return (this);
   }

}
