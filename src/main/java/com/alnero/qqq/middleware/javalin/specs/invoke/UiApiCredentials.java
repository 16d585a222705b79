package com.alnero.qqq.middleware.javalin.specs.invoke;

import com.alnero.qqq.backend.core.utils.StringUtils;

import io.javalin.http.Context;

/*******************************************************************************
 ** The credentials a UI-API call authorizes under: the {@code sessionUUID}
 ** cookie, the {@code sessionId} cookie, the {@code Authorization} header, the
 ** {@code x-api-key} header, or a process-local in-process session token.
 **
 ** <p>Build it from an incoming {@link Context} with {@link #fromContext(Context)}
 ** to forward a request's credentials.</p>
 *******************************************************************************/
public record UiApiCredentials(String sessionUUID, String sessionId, String authorization, String apiKey, String inProcessSessionToken)
{

   /***************************************************************************
    ** Credentials from cookie/header strings, with no in-process session token.
    ***************************************************************************/
   public UiApiCredentials(String sessionUUID, String sessionId, String authorization, String apiKey)
   {
      // Header and cookie credentials never carry an in-process token; ofInProcessSession is the
      // only factory shown here that sets one.
      this(sessionUUID, sessionId, authorization, apiKey, null);
   }



   /***************************************************************************
    ** Credentials carrying only an in-process session token.
    ***************************************************************************/
   public static UiApiCredentials ofInProcessSession(String sessionToken)
   {
      return (new UiApiCredentials(null, null, null, null, sessionToken));
   }



   /***************************************************************************
    ** The credentials present on an incoming Javalin request: the session cookies
    ** plus the Authorization + x-api-key headers. Each is null when absent.
    ***************************************************************************/
   public static UiApiCredentials fromContext(Context context)
   {
      // The four-argument constructor leaves inProcessSessionToken null, so a token is never taken
      // from the incoming request here.
      return new UiApiCredentials(
         context.cookie("sessionUUID"),
         context.cookie("sessionId"),
         context.header("Authorization"),
         context.header("x-api-key"));
   }



   /***************************************************************************
    ** Credentials carrying only a captured session UUID, for callers with no
    ** live {@link Context} to pull cookies from.
    ***************************************************************************/
   public static UiApiCredentials ofSessionUUID(String sessionUUID)
   {
      return new UiApiCredentials(sessionUUID, null, null, null);
   }



   /***************************************************************************
    ** True when there is at least one credential to authorize with.
    ***************************************************************************/
   public boolean isPresent()
   {
      // hasContent counts only non-empty text, so blank cookies or headers do not make credentials
      // present.
      return StringUtils.hasContent(sessionUUID)
         || StringUtils.hasContent(sessionId)
         || StringUtils.hasContent(authorization)
         || StringUtils.hasContent(apiKey)
         || StringUtils.hasContent(inProcessSessionToken);
   }



   /***************************************************************************
    ** Credentials must never reach a log line; report presence only.
    ***************************************************************************/
   @Override
   public String toString()
   {
      // A record's default toString would print every component, including tokens and keys.
      return ("UiApiCredentials[present=" + isPresent() + "]");
   }
}
