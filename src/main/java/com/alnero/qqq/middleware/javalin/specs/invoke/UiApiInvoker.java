/*
 * Routes each UI API call to an endpoint spec and answers with a status and body instead of
 * throwing. invoke picks the first spec whose method and path template match and resolves a
 * session from the credentials. It answers 404 or 401 itself, or else hands off to run. run
 * executes the spec inside a temporary context and maps exceptions to statuses.
 */
package com.alnero.qqq.middleware.javalin.specs.invoke;

import com.alnero.qqq.backend.core.context.CapturedContext;
import com.alnero.qqq.backend.core.context.QContext;
import com.alnero.qqq.backend.core.exceptions.QNotFoundException;
import com.alnero.qqq.backend.core.exceptions.QPermissionDeniedException;
import com.alnero.qqq.backend.core.exceptions.QUserFacingException;
import com.alnero.qqq.backend.core.logging.QLogger;
import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.session.QSession;
import com.alnero.qqq.middleware.javalin.executors.AbstractMiddlewareExecutor;
import com.alnero.qqq.middleware.javalin.executors.JobsExecutor;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareInput;
import com.alnero.qqq.middleware.javalin.executors.io.AbstractMiddlewareOutputInterface;
import com.alnero.qqq.middleware.javalin.specs.AbstractEndpointSpec;
import com.alnero.qqq.middleware.javalin.specs.AbstractMiddlewareVersion;
import com.alnero.qqq.middleware.javalin.specs.extensions.MiddlewareSpecExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 ** the one dispatcher of UI API calls, for HTTP and in-process clients alike:
 ** finds the spec, resolves the session, runs the executor under it and maps
 ** failures to statuses with an {"error": message} body.
 *******************************************************************************/
public class UiApiInvoker
{
   private static final QLogger LOG = QLogger.getLogger(UiApiInvoker.class);

   private final QInstance                           instance;
   private final List<AbstractEndpointSpec<?, ?, ?>> specs = new ArrayList<>();



   /**
    * Version specs go in before extension specs, so when both declare the same method and path,
    * invoke finds the version's spec first.
    */
   public UiApiInvoker(QInstance instance, AbstractMiddlewareVersion version, List<MiddlewareSpecExtension> extensions)
   {
      this.instance = instance;
      specs.addAll(version.getEndpointSpecs());
      extensions.forEach(extension -> specs.addAll(extension.getEndpointSpecs()));
   }



   /**
    * Returns the live list rather than a copy, so a caller that changes it changes which specs
    * invoke can find.
    */
   public List<AbstractEndpointSpec<?, ?, ?>> getSpecs()
   {
      return (specs);
   }



   /*******************************************************************************
    ** run one call; never throws.
    *******************************************************************************/
   public UiApiResponse invoke(UiApiRequest request)
   {
      // Matches on the path template itself (e.g. /table/{tableName}/query), not on a concrete
      // URL. Callers must set the spec's template as the path and put the values in path params.
      AbstractEndpointSpec<?, ?, ?> spec = specs.stream().filter(s -> s.getMethod() == request.getMethod() && s.getPath().equals(request.getPath())).findFirst().orElse(null);
      // The session is resolved before the spec check, so credentials are looked at even for a
      // 404. A null session is fine for specs that don't require one.
      QSession session = resolveSession(request.getCredentials());
      UiApiResponse response;
      if(spec == null)
      {
         response = error(404, "No such endpoint.");
      }
      else if(session == null && spec.isSessionRequired())
      {
         response = error(401, "Not authenticated.");
      }
      else
      {
         response = run(spec, request, session);
      }
      LOG.info("UI API " + request.getMethod() + " " + request.getPath() + " -> " + response.getStatus() + " (invokedBy " + request.getInvokedBy() + ", client " + request.getClientDetail() + ")");
      return (response);
   }



   /*******************************************************************************
    ** run the spec's executor under the session, the caller's context restored
    ** afterwards.
    *******************************************************************************/
   private <I extends AbstractMiddlewareInput, O extends AbstractMiddlewareOutputInterface, E extends AbstractMiddlewareExecutor<I, O>> UiApiResponse run(AbstractEndpointSpec<I, O, E> spec, UiApiRequest request, QSession session)
   {
      // A one-element array lets the lambda hand its response out, since a lambda can't assign a
      // local variable.
      UiApiResponse[] response = new UiApiResponse[1];
      try
      {
         // Input, output, executor and response are all built inside the temporary context, so
         // buildInput and buildResponse see the same instance and session as the executor.
         QContext.withTemporaryContext(new CapturedContext(instance, session), () ->
         {
            I input = spec.buildInput(request);
            O output = spec.newOutput();
            spec.newExecutor().execute(input, output);
            response[0] = new UiApiResponse(200, spec.buildResponse(request, output));
         });
         return (response[0]);
      }
      catch(QNotFoundException e)
      {
         // Catch clauses are tried in order, so the first listed type that the exception is an
         // instance of decides its status.
         return (error(404, e.getMessage()));
      }
      catch(QPermissionDeniedException e)
      {
         return (error(403, e.getMessage()));
      }
      catch(JobsExecutor.Conflict e)
      {
         return (error(409, e.getMessage()));
      }
      catch(QUserFacingException e)
      {
         return (error(400, e.getMessage()));
      }
      catch(Exception e)
      {
         LOG.warn("UI API call failed: " + request.getMethod() + " " + request.getPath(), e);
         // Falls back to the class's simple name when the exception has no message, so a 500 body
         // always says something.
         return (error(500, e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage()));
      }
   }



   /*******************************************************************************
    ** the in-process session for its token, else the authentication module's
    ** session for the credentials; null when there is none.
    *******************************************************************************/
   private QSession resolveSession(UiApiCredentials credentials)
   {
      if(credentials == null || !credentials.isPresent())
      {
         return (null);
      }
      // An in-process token wins over any other credentials. An unknown token gives null, with no
      // fallback to the authentication module.
      if(credentials.inProcessSessionToken() != null)
      {
         return (UiApiInProcessSessions.resolve(credentials.inProcessSessionToken()).orElse(null));
      }

      Map<String, String> values = new HashMap<>();
      values.put("sessionUUID", credentials.sessionUUID());
      values.put("sessionId", credentials.sessionId());
      values.put("Authorization", credentials.authorization());
      values.put("x-api-key", credentials.apiKey());
      // Only the credentials actually present are handed to createSession.
      values.values().removeIf(value -> value == null);
      try
      {
         return (instance.getAuthentication().getModule().createSession(instance, values));
      }
      catch(Exception e)
      {
         // A failed authentication counts as no session, which invoke turns into 401 for specs
         // that need one.
         return (null);
      }
   }



   private static UiApiResponse error(int status, String message)
   {
      // String.valueOf turns a null message into the text null, since Map.of rejects null values.
      return (new UiApiResponse(status, Map.of("error", String.valueOf(message))));
   }

}
