/*
 * Keeps per-client push streams, each a Connection holding its channel set, numbered frames and a
 * time-bounded replay buffer, and passes frames to one HTTP writer through an Attachment queue.
 * Bus messages enter through receive and then go through emit, which filters record hints for the
 * recipient, appends the frame to replay and offers it to the live queue. connect resumes a stream
 * from a "connectionId:sequence" event id or opens a new one, and subscriptions changes channels
 * after the read check in allowed. A one-second maintenance task sends heartbeats, revalidates
 * sessions, rechecks permissions and drops streams that stay detached too long. Public entry
 * points, receive and maintenance all synchronize on the hub.
 */
package com.alnero.qqq.middleware.javalin.realtime;

import com.alnero.qqq.backend.core.actions.ActionHelper;
import com.alnero.qqq.backend.core.actions.collaboration.RuntimeMetaDataOverlay;
import com.alnero.qqq.backend.core.actions.metadata.personalization.TableMetaDataPersonalizerAction;
import com.alnero.qqq.backend.core.actions.permissions.PermissionsHelper;
import com.alnero.qqq.backend.core.actions.permissions.TablePermissionSubType;
import com.alnero.qqq.backend.core.actions.tables.GetAction;
import com.alnero.qqq.backend.core.context.CapturedContext;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.logging.QLogger;
import com.alnero.qqq.backend.core.model.actions.tables.QInputSource;
import com.alnero.qqq.backend.core.model.actions.tables.get.GetInput;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.metadata.fields.QFieldMetaData;
import com.alnero.qqq.backend.core.model.metadata.tables.QTableMetaData;
import com.alnero.qqq.backend.core.model.session.QSession;
import com.alnero.qqq.backend.core.realtime.RealtimeBus;
import com.alnero.qqq.backend.core.realtime.RealtimeMessage;
import com.alnero.qqq.backend.core.realtime.RealtimeMetaData;

import java.io.Serializable;
import java.time.Clock;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/*******************************************************************************
 ** User-scoped push fanout with short bounded replay.
 **
 ** RealtimeBus publishes table-scoped invalidations; this hub turns them into
 ** per-user streams with stable ids, authorization rechecks, and reconnect
 ** replay.
 **
 *******************************************************************************/
@SuppressWarnings({ "checkstyle:FinalClass", "java:S2167" })
public class RealtimeHub implements AutoCloseable
{
   private static final QLogger LOG = QLogger.getLogger(RealtimeHub.class);

   // Bounds both the replay buffer and each attachment's queue, so one slow
   // browser cannot grow memory without limit.
   private static final int MAX_BUFFERED_EVENTS = 10_000;

   private final QInstance instance;
   private final RealtimeMetaData metadata;
   private final Clock clock;
   // Live and detached streams keyed by connection id. Insertion order makes a session's first
   // entry its oldest stream, which connect ends when the per-session limit is reached.
   private final Map<String, Connection> connections = new LinkedHashMap<>();
   // Handle for the bus subscription to receive; it is released in close.
   private final AutoCloseable subscription;
   // Single daemon thread that runs maintenance; it is shut down in close.
   private final ScheduledExecutorService timer;



   public RealtimeHub(QInstance instance)
   {
      this(instance, Clock.systemUTC());
   }



   public RealtimeHub(QInstance instance, Clock clock)
   {
      this.instance = instance;
      this.clock = clock;
      this.metadata = RealtimeMetaData.of(instance);
      this.subscription = RealtimeBus.get(instance).subscribe(this::receive);
      this.timer = Executors.newSingleThreadScheduledExecutor(Thread.ofPlatform().daemon().name("qqq-realtime-maintenance").factory());
      // The first run comes one second after construction, and each later run one second after the
      // previous run finishes.
      this.timer.scheduleWithFixedDelay(this::maintenance, 1, 1, TimeUnit.SECONDS);
   }



   /*******************************************************************************
    ** Connect or reconnect without double counting either the new or old stream.
    *******************************************************************************/
   public synchronized Attachment connect(QSession session, String lastEventId)
   {
      // The event id format is "<connectionId>:<sequence>", so "abc:7" gives connection "abc" and
      // sequence 7. An unparsable sequence stays -1 and matches no buffered frame, because emitted
      // sequences start at 1.
      Connection connection = null;
      long sequence = -1;
      if(lastEventId != null)
      {
         int separator = lastEventId.lastIndexOf(':');
         if(separator > 0)
         {
            connection = connections.get(lastEventId.substring(0, separator));
            try
            {
               sequence = Long.parseLong(lastEventId.substring(separator + 1));
            }
            catch(NumberFormatException ignored)
            {
            }
         }
      }
      // A stream owned by another session is treated as unknown, so an event id cannot attach to
      // someone else's buffer.
      if(connection != null && !Objects.equals(connection.session.getUuid(), session.getUuid()))
      {
         connection = null;
      }

      boolean resumed = false;
      List<Frame> replay = List.of();
      if(connection != null)
      {
         // Trimming first means a sequence that has aged out of the window counts as not found.
         trim(connection);
         long requestedSequence = sequence;
         // Resuming needs the exact last-seen frame to still be buffered. Otherwise frames may
         // have been lost in between, and the client is told to resync at the end of this method
         // instead.
         resumed = connection.replay.stream().anyMatch(replayFrame -> replayFrame.sequence() == requestedSequence);
         if(resumed)
         {
            replay = connection.replay.stream().filter(replayFrame -> replayFrame.sequence() > requestedSequence).toList();
         }
      }
      // Only an unknown or foreign id opens a new stream. A known stream whose sequence was
      // trimmed is reused and gets a fresh hello plus resync.
      if(connection == null)
      {
         List<Connection> owned = connections.values().stream().filter(existing -> Objects.equals(existing.session.getUuid(), session.getUuid())).toList();
         if(owned.size() >= metadata.getMaxConnectionsPerSession())
         {
            // Make room by ending this session's oldest stream.
            end(owned.get(0));
         }
         connection = new Connection(session, clock.instant());
         connections.put(connection.id, connection);
      }

      // Finishing the previous attachment queues a terminal frame for the old writer, so only the
      // new attachment receives this stream's frames.
      if(connection.attachment != null)
      {
         connection.attachment.finish();
      }
      connection.session = session;
      connection.detachedAt = null;
      Attachment attachment = new Attachment(connection.id);
      connection.attachment = attachment;

      Connection target = connection;
      Map<String, Serializable> hello = Map.of("connectionId", connection.id, "heartbeatSeconds", metadata.getHeartbeatSeconds(),
         "metaDataGeneration", RuntimeMetaDataOverlay.getGeneration(instance));
      if(resumed)
      {
         // A reconnect carries the id the client accepted, allowing it to
         // distinguish a transport interruption from a changed connection.
         attachment.offer(new Frame(sequence, connection.id + ":" + sequence, null, "hello", hello, clock.instant()));
      }
      else
      {
         // A fresh hello goes through emit, so it takes the next sequence and enters replay.
         emit(connection, null, "hello", hello);
      }
      // Channels are rechecked under the reconnecting session before replay. Frames from channels
      // it can no longer read are skipped below, and each removal is announced after the replay.
      List<String> revoked = target.channels.stream().filter(channel -> !allowed(target, channel)).toList();
      target.channels.removeAll(revoked);
      for(Frame frame : replay)
      {
         // A null result means a record hint could not be filtered, so the frame is left out of
         // this replay.
         Map<String, Serializable> data = filtered(target, frame.channel(), frame.event(), frame.data());
         if(data != null && (frame.channel() == null || target.channels.contains(frame.channel())))
         {
            // Replay is filtered against the recipient's current state, so a
            // reconnect cannot leak data published before a permission change.
            attachment.offer(new Frame(frame.sequence(), frame.id(), frame.channel(), frame.event(), data, frame.at()));
         }
      }
      revoked.forEach(channel -> emit(target, null, "channel-revoked", Map.of("channel", channel)));
      // Only a client that sent an event id but could not be resumed needs resync; a first connect
      // gets just hello.
      if(lastEventId != null && !resumed)
      {
         emit(connection, null, "resync", Map.of());
      }
      return attachment;
   }



   /*******************************************************************************
    ** Returns the active channels and the refused requests.
    *******************************************************************************/
   public synchronized Map<String, List<String>> subscriptions(QSession session, String connectionId, List<String> add, List<String> remove) throws QNotFoundException
   {
      Connection connection = connections.get(connectionId);
      // Unknown ids and ids of another session raise the same not-found error, so a caller cannot
      // tell the two apart.
      if(connection == null || !Objects.equals(connection.session.getUuid(), session.getUuid()))
      {
         throw new QNotFoundException("Connection not found");
      }
      // Adopting the caller's session makes the permission checks below, and later ones, use its
      // current state.
      connection.session = session;
      for(String channel : remove)
      {
         // Removing an absent channel, or the null that normalize returns for a refused name,
         // changes nothing.
         connection.channels.remove(normalize(connection, channel));
      }
      List<String> refused = new ArrayList<>();
      for(String channel : add)
      {
         String normalized = normalize(connection, channel);
         // A channel the stream already holds is accepted again without counting against
         // maxChannelsPerConnection, while a new one is refused once the set is full. Refused
         // entries keep the caller's spelling, such as "user:me".
         if(normalized == null || !allowed(connection, normalized) || (!connection.channels.contains(normalized) && connection.channels.size() >= metadata.getMaxChannelsPerConnection()))
         {
            refused.add(channel);
         }
         else
         {
            connection.channels.add(normalized);
         }
      }
      // The stream's own user channel is reported back as "user:me", matching what the client
      // sends.
      return Map.of("active", connection.channels.stream().map(activeChannel -> activeChannel.equals("user:" + connection.userId) ? "user:me" : activeChannel).toList(), "refused", refused);
   }



   /*******************************************************************************
    ** "user:me" is client sugar only; it is never treated as a physical channel.
    *******************************************************************************/
   private String normalize(Connection connection, String channel)
   {
      if(channel == null)
      {
         return null;
      }
      // "user:me" maps to the owner's id, which is fixed when the connection is created; it is
      // refused when the session has no user.
      if(channel.equals("user:me"))
      {
         return connection.userId == null ? null : "user:" + connection.userId;
      }
      // Any other "user:" channel is refused, so a client cannot subscribe to another user's
      // channel by naming it.
      return channel.startsWith("user:") ? null : channel;
   }



   /*******************************************************************************
    ** Run the same table read authorization that would back an action response.
    *******************************************************************************/
   private boolean allowed(Connection connection, String channel)
   {
      // The one-element array lets the lambda set the result. It stays false on every early return
      // and on any exception.
      boolean[] allowed = { false };
      try
      {
         // Checks run as the connection's stored session, not as whatever context the calling
         // thread has.
         QContext.withTemporaryContext(new CapturedContext(instance, connection.session), () ->
         {
            if("instance".equals(channel) || (connection.userId != null && ("user:" + connection.userId).equals(channel)))
            {
               allowed[0] = true;
            }
            else
            {
               // The limit of 3 keeps later colons inside the key, so "record:order:a:b" gives
               // table "order" and key "a:b". A channel needs a second part naming a known table.
               String[] parts = channel.split(":", 3);
               if(parts.length < 2 || instance.getTable(parts[1]) == null)
               {
                  return;
               }
               GetInput input = new GetInput(parts[1]).withInputSource(QInputSource.USER);
               if(!PermissionsHelper.hasTablePermission(input, parts[1], TablePermissionSubType.READ))
               {
                  return;
               }
               // Exactly "table:<name>" is allowed once READ passes, while "table:<name>:x" or any
               // other prefix stays refused.
               if(parts.length == 2 && "table".equals(parts[0]))
               {
                  allowed[0] = true;
               }
               else if(parts.length == 3 && "record".equals(parts[0]) && !parts[2].isEmpty())
               {
                  // A record channel also needs the record to be fetched under this session, so a
                  // row this session cannot get is refused.
                  allowed[0] = new GetAction().execute(input.withPrimaryKey(parts[2])).getRecord() != null;
               }
            }
         });
      }
      catch(Exception e)
      {
         // Any failure, including a failed fetch, is logged at debug level and counts as refused.
         LOG.debug("Realtime channel refused", e);
      }
      return allowed[0];
   }



   /*******************************************************************************
    ** Minimize snapshots and never reveal a currently hidden or unreadable field.
    *******************************************************************************/
   private Map<String, Serializable> filtered(Connection connection, String channel, String event, Map<String, Serializable> data)
   {
      // Copying means per-recipient filtering never changes the message data shared by all
      // recipients.
      Map<String, Serializable> result = new LinkedHashMap<>(data);
      // Only "record." events have field hints filtered; every other event passes through as a
      // plain copy.
      if(event.startsWith("record."))
      {
         try
         {
            QContext.withTemporaryContext(new CapturedContext(instance, connection.session), () ->
            {
               // Personalized metadata for the table named in the data reflects what this session
               // may see.
               QTableMetaData table = TableMetaDataPersonalizerAction.execute(new GetInput(String.valueOf(data.get("table"))).withInputSource(QInputSource.USER), true);
               Map<String, QFieldMetaData> visibleFields = new LinkedHashMap<>(table.getFields());
               if(table.getVirtualFields() != null)
               {
                  visibleFields.putAll(table.getVirtualFields());
               }
               Object fieldsValue = data.get("fields");
               if(fieldsValue instanceof List<?> fields)
               {
                  // Keeps only String names of visible, non-hidden fields. The list is wrapped in
                  // an ArrayList because the result map needs a Serializable value. A "fields"
                  // value that is not a List is left unchanged.
                  result.put("fields", new ArrayList<>(fields.stream().filter(String.class::isInstance).map(String.class::cast).filter(name -> visibleFields.containsKey(name) && !visibleFields.get(name).getIsHidden()).toList()));
               }
            });
         }
         catch(Exception e)
         {
            LOG.debug("Realtime record hint could not be filtered", e);
            // Returning null makes emit drop the frame and makes connect skip it during replay.
            return null;
         }
      }
      return result;
   }



   /*******************************************************************************
    ** Fan out one bus message to every stream subscribed to its channel;
    ** session-ended messages close that session's streams instead.
    *******************************************************************************/
   private synchronized void receive(RealtimeMessage message)
   {
      // A "session-ended" event on "session:<uuid>" closes that session's streams instead of being
      // delivered as a frame.
      if("session-ended".equals(message.getEvent()) && message.getChannel().startsWith("session:"))
      {
         endSession(message.getChannel().substring("session:".length()));
         return;
      }
      for(Connection connection : List.copyOf(connections.values()))
      {
         // This is an exact string match against the stored channels. A user channel matches
         // because subscriptions stores "user:<id>" rather than "user:me".
         if(connection.channels.contains(message.getChannel()))
         {
            emit(connection, message.getChannel(), message.getEvent(), message.getData());
         }
      }
   }



   /*******************************************************************************
    ** A frame id is the connection's UUID plus a per-connection monotonic sequence.
    *******************************************************************************/
   private void emit(Connection connection, String channel, String event, Map<String, Serializable> data)
   {
      // Filtering happens before numbering, so a dropped frame uses no sequence number and leaves
      // no gap.
      Map<String, Serializable> filtered = filtered(connection, channel, event, data);
      if(filtered == null)
      {
         return;
      }
      // Pre-increment makes the first frame 1, so the third frame of connection "abc" gets id
      // "abc:3".
      long sequence = ++connection.sequence;
      Frame frame = new Frame(sequence, connection.id + ":" + sequence, channel, event, filtered, clock.instant());
      // Frames enter replay even when no writer is attached, so a detached stream can be resumed
      // within the replay window.
      connection.replay.addLast(frame);
      trim(connection);
      // A full queue means the writer is not keeping up. Its attachment is finished and detached,
      // and the client can then resume from replay by reconnecting.
      if(connection.attachment != null && !connection.attachment.offer(frame))
      {
         connection.attachment.finish();
         connection.attachment = null;
         connection.detachedAt = clock.instant();
      }
   }



   /*******************************************************************************
    ** Drop replay frames older than the replay window or beyond the buffer limit.
    *******************************************************************************/
   private void trim(Connection connection)
   {
      // With replaySeconds 30 at time 100s the cutoff is 70s, and frames stamped before 70s are
      // dropped. Separately, a 10,001st buffered frame pushes out the oldest one.
      Instant cutoff = clock.instant().minusSeconds(metadata.getReplaySeconds());
      while(!connection.replay.isEmpty() && (connection.replay.peekFirst().at().isBefore(cutoff) || connection.replay.size() > MAX_BUFFERED_EVENTS))
      {
         connection.replay.removeFirst();
      }
   }



   public synchronized void disconnect(Attachment attachment)
   {
      Connection connection = connections.get(attachment.connectionId);
      // Only the current attachment detaches the stream, so an older writer disconnecting after a
      // reconnect leaves the newer attachment in place.
      if(connection != null && connection.attachment == attachment)
      {
         connection.attachment = null;
         connection.detachedAt = clock.instant();
      }
      // The given attachment is finished in every case, which queues a terminal frame for its
      // writer.
      attachment.finish();
   }



   /*******************************************************************************
    ** Heartbeat/session revalidation/permission recheck/replay expiry.
    *******************************************************************************/
   public synchronized void maintenance()
   {
      Instant now = clock.instant();
      // The loop works on a snapshot because streams are removed from the map inside it.
      for(Connection connection : List.copyOf(connections.values()))
      {
         try
         {
            trim(connection);
            // A stream detached for at least replaySeconds can no longer resume. It is dropped
            // without a session-ended frame.
            if(connection.detachedAt != null && !connection.detachedAt.plusSeconds(metadata.getReplaySeconds()).isAfter(now))
            {
               connections.remove(connection.id);
               continue;
            }
            // A heartbeat is due once heartbeatSeconds have passed, boundary included: with
            // heartbeatSeconds 15 and the last beat at 100s, it is due at 115s.
            if(!connection.lastHeartbeat.plusSeconds(metadata.getHeartbeatSeconds()).isAfter(now))
            {
               try
               {
                  // The session is revalidated on the heartbeat cadence, and a failure ends the
                  // stream with session-ended.
                  QContext.withTemporaryContext(new CapturedContext(instance, connection.session), () -> ActionHelper.validateSession(null));
               }
               catch(Exception e)
               {
                  end(connection);
                  continue;
               }
               connection.lastHeartbeat = now;
               if(connection.attachment != null)
               {
                  // The heartbeat frame has sequence 0 and a null id and event. It bypasses emit,
                  // so it uses no sequence number and never enters replay; a full queue simply
                  // skips it.
                  connection.attachment.offer(new Frame(0, null, null, null, Map.of(), now));
               }
            }
            // Channel permissions are rechecked every recheckMinutes, so a value of 5 gives 300
            // seconds.
            if(!connection.lastRecheck.plusSeconds(metadata.getRecheckMinutes() * 60L).isAfter(now))
            {
               connection.lastRecheck = now;
               for(String channel : List.copyOf(connection.channels))
               {
                  if(!allowed(connection, channel))
                  {
                     connection.channels.remove(channel);
                     emit(connection, null, "channel-revoked", Map.of("channel", channel));
                  }
               }
            }
         }
         catch(Exception e)
         {
            // An unexpected error closes only this stream, and the loop goes on with the rest.
            LOG.warn("Realtime maintenance failed; closing connection", e);
            end(connection);
         }
      }
   }



   /*******************************************************************************
    ** Ends every stream belonging to the given session.
    *******************************************************************************/
   public synchronized void endSession(String sessionUuid)
   {
      // The matching streams are collected into a list before any are ended, because end removes
      // entries from the map.
      connections.values().stream().filter(connection -> Objects.equals(connection.session.getUuid(), sessionUuid)).toList().forEach(this::end);
   }



   private void end(Connection connection)
   {
      // session-ended goes through emit, so it is numbered, buffered and queued ahead of the
      // terminal frame that finish adds.
      emit(connection, null, "session-ended", Map.of());
      if(connection.attachment != null)
      {
         // Release the writer waiting on this attachment.
         connection.attachment.finish();
      }
      connections.remove(connection.id);
   }



   /*******************************************************************************
    * Cancel timer/subscription and end all streams for instance teardown.
    *******************************************************************************/
   @Override
   public synchronized void close()
   {
      // The timer stops first and the bus subscription is released last; a failure to unsubscribe
      // is only logged.
      timer.shutdownNow();
      List.copyOf(connections.values()).forEach(this::end);
      try
      {
         subscription.close();
      }
      catch(Exception e)
      {
         LOG.warn("Could not unsubscribe realtime hub", e);
      }
   }



   // Emitted frames have id "<connectionId>:<sequence>". Heartbeats use sequence 0 with a null id
   // and event, and the terminal marker from finish uses event "" and Instant.EPOCH.
   public record Frame(long sequence, String id, String channel, String event, Map<String, Serializable> data, Instant at) {}



   /*******************************************************************************
    * Thread-safe hand-off from hub callbacks to one HTTP response writer.
    *******************************************************************************/
   public static class Attachment
   {
      private final String connectionId;
      /**
       * The queue is bounded at MAX_BUFFERED_EVENTS, and offer returns false when it is full
       * instead of blocking the hub.
       */
      private final BlockingQueue<Frame> queue = new LinkedBlockingQueue<>(MAX_BUFFERED_EVENTS);

      private Attachment(String connectionId)
      {
         this.connectionId = connectionId;
      }

      /**
       * Returns null when no frame arrives within the timeout.
       */
      public Frame poll(long timeoutMillis) throws InterruptedException
      {
         return queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
      }

      public String getConnectionId()
      {
         return connectionId;
      }

      private boolean offer(Frame frame)
      {
         return queue.offer(frame);
      }

      /**
       * The terminal frame must get through. If the queue is full, pending frames are discarded to
       * make room, though they remain in the connection's replay buffer for a resume.
       */
      private void finish()
      {
         Frame terminal = new Frame(0, null, null, "", Map.of(), Instant.EPOCH);
         if(!queue.offer(terminal))
         {
            queue.clear();
            queue.offer(terminal);
         }
      }
   }



   private static class Connection
   {
      /**
       * This random UUID is the prefix of every frame id in the stream.
       */
      private final String id = UUID.randomUUID().toString();
      /**
       * Taken from the first session's user. Later session swaps do not change which channel
       * "user:me" stands for.
       */
      private final String userId;
      /**
       * Replaced on reconnect and on each subscriptions call, so permission checks use the latest
       * session.
       */
      private QSession session;
      private final Set<String> channels = new LinkedHashSet<>();
      private final Deque<Frame> replay = new ArrayDeque<>();
      private long sequence;
      /**
       * Null while a writer is attached. It is set when the stream loses its attachment, and
       * maintenance uses it to expire the stream.
       */
      private Instant detachedAt;
      private Instant lastHeartbeat;
      private Instant lastRecheck;
      private Attachment attachment;

      private Connection(QSession session, Instant now)
      {
         this.session = session;
         this.userId = session.getUser() == null ? null : session.getUser().getIdReference();
         this.lastHeartbeat = now;
         this.lastRecheck = now;
      }
   }

}
