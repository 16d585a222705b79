/*
 * Immutable request for a delivery call: an operation picks LIST, TARGETS or READ, and name,
 * chosen and logId carry its arguments. Every field is set once by the constructor and only read
 * afterwards.
 */
package com.alnero.qqq.middleware.javalin.executors.io;

import java.util.List;

/*******************************************************************************
 ** input of DeliveryExecutor: operation, destination name, chosen path, log id.
 *******************************************************************************/
public class DeliveryMiddlewareInput extends AbstractMiddlewareInput
{
   private final Operation    operation;
   private final String       name;
   /**
    * Stored by reference as passed, not copied, so later changes to the caller's list are visible
    * here.
    */
   private final List<String> chosen;
   private final Integer      logId;



   /**
    * Nothing here checks which of name, chosen or logId each operation needs; any of them may be
    * null.
    */
   public enum Operation
   {
      LIST, TARGETS, READ
   }



   public DeliveryMiddlewareInput(Operation operation, String name, List<String> chosen, Integer logId)
   {
      this.operation = operation;
      this.name = name;
      this.chosen = chosen;
      this.logId = logId;
   }



   public Operation getOperation()
   {
      return (operation);
   }



   public String getName()
   {
      return (name);
   }



   public List<String> getChosen()
   {
      return (chosen);
   }



   public Integer getLogId()
   {
      return (logId);
   }

}
