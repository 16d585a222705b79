/*
 * Holds the QInstance and QSession of the current thread in two ThreadLocals, so code anywhere
 * down the call stack can read them without passing them along. init sets both and clear removes
 * both. capture snapshots the pair into a CapturedContext, which another thread can install
 * through withTemporaryContext; that method restores the thread's previous pair afterward, even
 * when the runnable throws.
 */
package com.alnero.qqq.backend.core.context;

import com.alnero.qqq.backend.core.model.metadata.QInstance;
import com.alnero.qqq.backend.core.model.session.QSession;

/*******************************************************************************
 ** the instance and session of the running thread.
 *******************************************************************************/
public class QContext
{
   /**
    * These values are per thread, so a worker thread sees null here until init or
    * withTemporaryContext sets them.
    */
   private static final ThreadLocal<QInstance> INSTANCE = new ThreadLocal<>();
   private static final ThreadLocal<QSession>  SESSION  = new ThreadLocal<>();



   /*******************************************************************************
    ** a block of code that may throw.
    *******************************************************************************/
   @FunctionalInterface
   public interface UnsafeRunnable<T extends Throwable>
   {
      /**
       * The type parameter lets the runnable's checked exception pass out of withTemporaryContext
       * unchanged.
       */
      void run() throws T;
   }



   public static void init(QInstance instance, QSession session)
   {
      INSTANCE.set(instance);
      SESSION.set(session);
   }



   public static void clear()
   {
      // remove drops the thread's entries rather than storing null in them.
      INSTANCE.remove();
      SESSION.remove();
   }



   public static QInstance getQInstance()
   {
      return (INSTANCE.get());
   }



   public static QSession getQSession()
   {
      return (SESSION.get());
   }



   public static CapturedContext capture()
   {
      return (new CapturedContext(getQInstance(), getQSession()));
   }



   /*******************************************************************************
    ** run the code under the captured context, then put back the caller's own.
    *******************************************************************************/
   public static <T extends Throwable> void withTemporaryContext(CapturedContext context, UnsafeRunnable<T> runnable) throws T
   {
      // The caller's pair is saved first, and the finally block reinstalls it, so a pooled thread
      // running one job after another does not carry one job's session into the next.
      QInstance instance = INSTANCE.get();
      QSession  session  = SESSION.get();
      init(context.qInstance(), context.qSession());
      try
      {
         runnable.run();
      }
      finally
      {
         init(instance, session);
      }
   }

}
