package com.alnero.qqq.middleware.javalin.specs.invoke;

import com.alnero.qqq.backend.core.model.session.QSession;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.Base64;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/*******************************************************************************
 ** Process-local registry for a fully-resolved {@link QSession} used by
 ** repeated UI API calls from an in-process client.
 **
 ** <p>The registry lives only in memory. A caller must deliberately create the
 ** session and present its opaque token on UI API calls.</p>
 *******************************************************************************/
public final class UiApiInProcessSessions
{
   /**
    * The name of the header that carries an in-process session token.
    */
   public static final String HEADER = "X-QQQ-In-Process-Session";

   private static final SecureRandom RANDOM = new SecureRandom();
   /**
    * Expired entries stay here until a register sweep, a resolve of that token, or a revoke
    * removes them, so size can count stale tokens.
    */
   private static final ConcurrentHashMap<String, Entry> SESSIONS = new ConcurrentHashMap<>();

   private record Entry(QSession session, Instant expiresAt)
   {
   }



   /***************************************************************************
    **
    ***************************************************************************/
   private UiApiInProcessSessions()
   {
   }



   /***************************************************************************
    ** Register a defensive copy of the session and return its opaque bearer token.
    **
    ** <p>The TTL must be positive and no more than 24 hours. Zero, negative,
    ** or excessive TTLs are refused.</p>
    ***************************************************************************/
   public static String register(QSession session, Duration ttl)
   {
      // The bounds are: null, zero and negative are refused; exactly 24 hours is accepted;
      // anything longer is refused.
      if(ttl == null || ttl.isNegative() || ttl.isZero() || ttl.compareTo(Duration.ofHours(24)) > 0)
      {
         throw new IllegalArgumentException("Session TTL must be positive and at most 24 hours");
      }

      // Storing a copy means later changes to the caller's session do not reach the stored one.
      QSession snapshot = copy(Objects.requireNonNull(session));
      Instant now = Instant.now();
      // Each register sweeps all entries whose expiry is at or before now.
      SESSIONS.entrySet().removeIf(entry -> !entry.getValue().expiresAt().isAfter(now));

      Entry entry = new Entry(snapshot, now.plus(ttl));
      String token;
      do
      {
         // 32 random bytes encode to 43 URL-safe characters without padding.
         byte[] bytes = new byte[32];
         RANDOM.nextBytes(bytes);
         token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
      }
      while(SESSIONS.putIfAbsent(token, entry) != null);
      return (token);
   }



   /***************************************************************************
    ** Resolve a still-live token to a defensive copy of the stored session.
    ***************************************************************************/
   public static Optional<QSession> resolve(String token)
   {
      Entry entry = token == null ? null : SESSIONS.get(token);
      if(entry == null)
      {
         return (Optional.empty());
      }

      // A token counts as expired at its exact expiresAt instant, matching the sweep in register.
      if(!entry.expiresAt().isAfter(Instant.now()))
      {
         // The two-argument remove deletes the token only if it still maps to this entry.
         SESSIONS.remove(token, entry);
         return (Optional.empty());
      }

      // Each resolve returns a new copy, so callers cannot change the stored session.
      return (Optional.of(copy(entry.session())));
   }



   /***************************************************************************
    ** Revoke any token; unknown and already-expired tokens are no-ops.
    ***************************************************************************/
   public static void revoke(String token)
   {
      if(token != null)
      {
         SESSIONS.remove(token);
      }
   }



   /***************************************************************************
    ** Current (not-yet-cleaned) token count, for diagnostics/tests.
    ***************************************************************************/
   public static int size()
   {
      return (SESSIONS.size());
   }



   /***************************************************************************
    ** Test-only isolation hook.
    ***************************************************************************/
   static void clearForTests()
   {
      SESSIONS.clear();
   }



   /***************************************************************************
    ** Copy a session via QSession's clone.
    ***************************************************************************/
   private static QSession copy(QSession session)
   {
      try
      {
         return (session.clone());
      }
      catch(CloneNotSupportedException e)
      {
         throw new IllegalStateException("Unable to copy in-process session", e);
      }
   }
}
