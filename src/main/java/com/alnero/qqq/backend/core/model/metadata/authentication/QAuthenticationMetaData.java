/*
 * Describes how sessions are created: a name, a type string, a map of values and a module
 * implementing QAuthenticationModuleInterface. Jackson serializes the name, type and values
 * through their getters, while the module is marked JsonIgnore and left out.
 */
package com.alnero.qqq.backend.core.model.metadata.authentication;

import com.alnero.qqq.backend.core.modules.authentication.QAuthenticationModuleInterface;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Map;

/*******************************************************************************
 ** the instance's sign-in: its name, type, values for the front end, and the
 ** module that turns credentials into sessions.
 *******************************************************************************/
public class QAuthenticationMetaData
{
   private String                         name;
   private String                         type;
   /**
    * Starts as an empty immutable map; withValues stores the caller's map itself, not a copy.
    */
   private Map<String, Serializable>      values = Map.of();
   private QAuthenticationModuleInterface module;



   public String getName()
   {
      return (name);
   }



   public QAuthenticationMetaData withName(String name)
   {
      this.name = name;
      return (this);
   }



   public String getType()
   {
      return (type);
   }



   public QAuthenticationMetaData withType(String type)
   {
      this.type = type;
      return (this);
   }



   public Map<String, Serializable> getValues()
   {
      return (values);
   }



   public QAuthenticationMetaData withValues(Map<String, Serializable> values)
   {
      this.values = values;
      return (this);
   }



   /**
    * Excluded from Jackson output, so serializing this object never reaches into the module.
    */
   @JsonIgnore
   public QAuthenticationModuleInterface getModule()
   {
      return (module);
   }



   public QAuthenticationMetaData withModule(QAuthenticationModuleInterface module)
   {
      this.module = module;
      return (this);
   }

}
