/*
 * Applies a stream's channel additions and removals through a RealtimeHub for the session in the
 * current QContext, and reports the outcome. The hub is always copied to the output. Subscriptions
 * change only when the input names a connection, so without one the output's subscriptions stay
 * null.
 */
package com.alnero.qqq.middleware.javalin.realtime;

import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QException;
import com.alnero.qqq.middleware.javalin.executors.AbstractMiddlewareExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;

import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** Subscription management executor.
 **
 *******************************************************************************/
public class RealtimeExecutor extends AbstractMiddlewareExecutor<RealtimeExecutor.Input, RealtimeExecutor.Output>
{

   @Override
   public void execute(Input input, Output output) throws QException
   {
      output.hub = input.hub;
      if(input.connectionId != null)
      {
         // An unknown connection id, or one owned by another session, makes the hub throw
         // QNotFoundException, which propagates to the caller.
         output.subscriptions = input.hub.subscriptions(QContext.getQSession(), input.connectionId, input.add, input.remove);
      }
   }



   public static class Input extends AbstractMiddlewareInput
   {
      public RealtimeHub hub;
      public String      connectionId;
      /**
       * Empty defaults let the hub loop over add and remove when a caller sets neither.
       */
      public List<String> add = List.of();
      public List<String> remove = List.of();
   }



   public static class Output implements AbstractMiddlewareOutputInterface
   {
      public RealtimeHub          hub;
      public Map<String, List<String>> subscriptions;
   }

}
