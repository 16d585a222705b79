/*
 * Gathers an application's meta-data into one object: tables, joins, processes, widgets and
 * delivery destinations each sit in a map keyed by the name the item reports when it is added,
 * beside single authentication and branding objects and an upload folder path. Every with-method
 * returns this, so an instance can be built in one chain. A lookup by a name never added returns
 * null.
 */
package com.alnero.qqq.backend.core.model.metadata;

import com.alnero.qqq.backend.core.delivery.QDeliveryDestinationMetaData;
import com.alnero.qqq.backend.core.model.metadata.authentication.QAuthenticationMetaData;
import com.alnero.qqq.backend.core.model.metadata.branding.QBrandingMetaData;
import com.alnero.qqq.backend.core.model.metadata.dashboard.QWidgetMetaData;
import com.alnero.qqq.backend.core.model.metadata.joins.QJoinMetaData;
import com.alnero.qqq.backend.core.model.metadata.processes.QProcessMetaData;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;

import java.util.LinkedHashMap;
import java.util.Map;

/*******************************************************************************
 ** the whole meta-data of one application: its tables, joins, processes,
 ** widgets, delivery destinations, authentication and branding.
 *******************************************************************************/
public class QInstance
{
   /**
    * These maps are insertion-ordered and final; adding an item whose name is already present
    * replaces the earlier one but keeps its original position. The key is read only once, so
    * renaming an item after adding it does not move it to a new key.
    */
   private final Map<String, QTableMetaData>               tables       = new LinkedHashMap<>();
   private final Map<String, QJoinMetaData>                joins        = new LinkedHashMap<>();
   private final Map<String, QProcessMetaData>             processes    = new LinkedHashMap<>();
   private final Map<String, QWidgetMetaData>              widgets      = new LinkedHashMap<>();
   private final Map<String, QDeliveryDestinationMetaData> destinations = new LinkedHashMap<>();
   /**
    * Null until withAuthentication is called; branding likewise stays null until withBranding.
    */
   private QAuthenticationMetaData                         authentication;
   private QBrandingMetaData                               branding;
   /**
    * Built when the instance is created, from the java.io.tmpdir system property; with that
    * property set to /tmp the default is /tmp/qqq-uploads. withUploadFolder replaces it.
    */
   private String                                          uploadFolder = System.getProperty("java.io.tmpdir") + "/qqq-uploads";



   public QInstance withTable(QTableMetaData table)
   {
      tables.put(table.getName(), table);
      return (this);
   }



   public QTableMetaData getTable(String name)
   {
      return (tables.get(name));
   }



   public Map<String, QTableMetaData> getTables()
   {
      // Returns the live map, so a caller adding or removing entries through it changes the
      // instance directly; the same holds for the other map getters.
      return (tables);
   }



   public QInstance withJoin(QJoinMetaData join)
   {
      joins.put(join.getName(), join);
      return (this);
   }



   public QJoinMetaData getJoin(String name)
   {
      return (joins.get(name));
   }



   public Map<String, QJoinMetaData> getJoins()
   {
      return (joins);
   }



   public QInstance withProcess(QProcessMetaData process)
   {
      processes.put(process.getName(), process);
      return (this);
   }



   public QProcessMetaData getProcess(String name)
   {
      return (processes.get(name));
   }



   public Map<String, QProcessMetaData> getProcesses()
   {
      return (processes);
   }



   public QInstance withWidget(QWidgetMetaData widget)
   {
      widgets.put(widget.getName(), widget);
      return (this);
   }



   public QWidgetMetaData getWidget(String name)
   {
      return (widgets.get(name));
   }



   public Map<String, QWidgetMetaData> getWidgets()
   {
      return (widgets);
   }



   public QInstance withDeliveryDestination(QDeliveryDestinationMetaData destination)
   {
      destinations.put(destination.getName(), destination);
      return (this);
   }



   public Map<String, QDeliveryDestinationMetaData> getDeliveryDestinations()
   {
      return (destinations);
   }



   public QAuthenticationMetaData getAuthentication()
   {
      return (authentication);
   }



   public QInstance withAuthentication(QAuthenticationMetaData authentication)
   {
      this.authentication = authentication;
      return (this);
   }



   public QBrandingMetaData getBranding()
   {
      return (branding);
   }



   public QInstance withBranding(QBrandingMetaData branding)
   {
      this.branding = branding;
      return (this);
   }



   public String getUploadFolder()
   {
      return (uploadFolder);
   }



   public QInstance withUploadFolder(String uploadFolder)
   {
      this.uploadFolder = uploadFolder;
      return (this);
   }

}
