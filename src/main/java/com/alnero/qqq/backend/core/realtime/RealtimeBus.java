/*
 * Delivers realtime messages to in-process subscribers, with one bus per QInstance. get finds or
 * creates the bus, subscribe registers a consumer and returns a handle that unregisters it, and
 * publish hands each message to every current subscriber on the publishing thread.
 */
package com.alnero.qqq.backend.core.realtime;

import com.alnero.qqq.backend.core.model.metadata.QInstance;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/*******************************************************************************
 ** in-process publish/subscribe of realtime messages, one bus per instance.
 *******************************************************************************/
public class RealtimeBus
{
   /**
    * Weak keys let a bus be dropped once its QInstance is no longer referenced; the synchronized
    * wrapper guards concurrent get calls.
    */
   private static final Map<QInstance, RealtimeBus> BUSES = Collections.synchronizedMap(new WeakHashMap<>());

   /**
    * Copy-on-write lets publish iterate while other threads subscribe or unsubscribe.
    */
   private final List<Consumer<RealtimeMessage>> subscribers = new CopyOnWriteArrayList<>();



   public static RealtimeBus get(QInstance instance)
   {
      return (BUSES.computeIfAbsent(instance, i -> new RealtimeBus()));
   }



   /*******************************************************************************
    ** add a subscriber; closing the result removes it.
    *******************************************************************************/
   public AutoCloseable subscribe(Consumer<RealtimeMessage> subscriber)
   {
      subscribers.add(subscriber);
      return (() -> subscribers.remove(subscriber));
   }



   public void publish(RealtimeMessage message)
   {
      // An exception thrown by one subscriber reaches the publisher and skips the subscribers
      // after it.
      subscribers.forEach(subscriber -> subscriber.accept(message));
   }

}
