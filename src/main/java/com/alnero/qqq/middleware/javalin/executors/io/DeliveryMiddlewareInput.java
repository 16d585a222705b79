package com.alnero.qqq.middleware.javalin.executors.io;

import java.util.List;

/*******************************************************************************
 ** input of DeliveryExecutor: the operation, a destination name and chosen
 ** target path (TARGETS), or a delivery log id (READ).
 *******************************************************************************/
public class DeliveryMiddlewareInput extends AbstractMiddlewareInput
{
   private Operation    operation;
   private String       name;
   private List<String> chosen = List.of();
   private Integer      logId;



   /*******************************************************************************
    ** what DeliveryExecutor does.
    *******************************************************************************/
   public enum Operation
   {
      LIST, TARGETS, READ
   }



   public Operation getOperation()
   {
      return (operation);
   }



   public DeliveryMiddlewareInput withOperation(Operation operation)
   {
      this.operation = operation;
      return (this);
   }



   public String getName()
   {
      return (name);
   }



   public DeliveryMiddlewareInput withName(String name)
   {
      this.name = name;
      return (this);
   }



   public List<String> getChosen()
   {
      return (chosen);
   }



   public DeliveryMiddlewareInput withChosen(List<String> chosen)
   {
      this.chosen = chosen;
      return (this);
   }



   public Integer getLogId()
   {
      return (logId);
   }



   public DeliveryMiddlewareInput withLogId(Integer logId)
   {
      this.logId = logId;
      return (this);
   }

}
