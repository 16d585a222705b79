/*
 * Drives one RealtimeHub through one connection's life on a clock the test controls. A first
 * attachment gets a hello and a subscription, disconnects, and misses a published change.
 * Reconnecting with the hello's id replays that change, while an unknown id yields a hello and
 * then a resync. Advancing the clock and calling maintenance first yields a heartbeat frame, and
 * then a session-ended frame once the stub ends the token.
 */
package com.alnero.qqq.middleware.javalin.realtime;

import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.session.QSession;
import com.alnero.qqq.backend.core.realtime.RealtimeBus;
import com.alnero.qqq.backend.core.realtime.RealtimeMessage;
import com.alnero.qqq.example.ExampleServer;
import com.alnero.qqq.stubs.StubAuthenticationModule;
import org.junit.jupiter.api.Test;

import java.time.Clock;
import java.time.Instant;
import java.time.InstantSource;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/*******************************************************************************
 ** the hub's rules: reconnect replay or resync, heartbeat, session end.
 *******************************************************************************/
class RealtimeHubTest
{
   private final QInstance instance = ExampleServer.defineInstance();
   private Instant         now      = Instant.parse("2025-01-01T00:00:00Z");
   /**
    * The instant source reads the field on every call, so reassigning now moves the hub's time
    * without rebuilding the hub.
    */
   private final Clock     clock    = ((InstantSource) () -> now).withZone(ZoneOffset.UTC);



   private QSession alice() throws Exception
   {
      return (instance.getAuthentication().getModule().createSession(instance, Map.of("Authorization", "Bearer alice-token")));
   }



   @Test
   void reconnectHeartbeatAndSessionEnd() throws Exception
   {
      // The hub is closed when the try block ends, even after a failed assertion.
      try(RealtimeHub hub = new RealtimeHub(instance, clock))
      {
         RealtimeHub.Attachment first = hub.connect(alice(), null);
         String helloId = first.poll(0).id();
         hub.subscriptions(alice(), first.getConnectionId(), List.of("table:person"), List.of());
         hub.disconnect(first);
         RealtimeBus.get(instance).publish(new RealtimeMessage("table:person", "table.changed", Map.of("table", "person")));

         // With the hello's id given as the last one seen, the first frame carries that id again.
         // The missed change follows, numbered 2 under the first connection's id, and then nothing
         // is queued.
         RealtimeHub.Attachment second = hub.connect(alice(), helloId);
         assertEquals(helloId, second.poll(0).id());
         RealtimeHub.Frame missed = second.poll(0);
         assertEquals("table.changed", missed.event());
         assertEquals(first.getConnectionId() + ":2", missed.id());
         assertNull(second.poll(0));

         // A last id the hub does not know is not replayed; the client gets a hello followed by
         // resync.
         RealtimeHub.Attachment attachment = hub.connect(alice(), "unknown:7");
         assertEquals("hello", attachment.poll(0).event());
         assertEquals("resync", attachment.poll(0).event());

         // Fifteen seconds on, maintenance queues a frame with no event name, the heartbeat.
         now = now.plusSeconds(15);
         hub.maintenance();
         assertNull(attachment.poll(0).event());

         ((StubAuthenticationModule) instance.getAuthentication().getModule()).endToken("alice-token");
         now = now.plusSeconds(15);
         hub.maintenance();
         assertEquals("session-ended", attachment.poll(0).event());
         assertEquals("", attachment.poll(0).event());
      }
   }

}
