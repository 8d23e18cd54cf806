/*
 * Coroutine body that sets up the billing client for the purchase manager. It builds a client
 * whose purchase-update listener is the captured manager and stores it in the manager's shared
 * static field. It then starts the connection on a separate thread, with the same manager as the
 * connection listener. create and invoke follow the coroutine lambda protocol: each call makes a
 * fresh instance bound to the same manager and runs it at once.
 */
package app.link;

import android.content.Context;

import com.android.billingclient.api.BillingClient;



import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.ResultKt;

@DebugMetadata(
   c = "com.torrator.scannerplus.managers.PurchaseManager$initialize$2",
   f = "PurchaseManager.kt",
   l = {},
   m = "invokeSuspend"
)
public final class PurchaseInitializer extends SuspendLambda implements Function2<Object, Object, Object> {
      public final PurchaseManager manager;

      public PurchaseInitializer(PurchaseManager purchaseManager, Continuation<? super PurchaseInitializer> completion) {
         super(2, (Continuation)completion);
          manager = purchaseManager;
      }

      @Override
      public final Object invokeSuspend(Object result) {
         // Rethrows if the coroutine was resumed with a failure, before any setup is done.
         ResultKt.throwOnFailure(result);
          PurchaseManager instance = PurchaseManager.instance;
         Context context = PurchaseManager.appContext;

          PurchaseManager listener = this.manager;
         // The manager becomes the builder's listener, so a null one is rejected here with an
         // explicit message.
         if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
         }
         // Replaces any client already held in the static field; pending purchases are enabled
         // before the client is built.
         PurchaseManager.billingClient = BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build();
          PurchaseManager owner = this.manager;
          // The lambda reads the static field when the thread runs, so it connects whichever
          // client is stored at that moment.
          Runnable task = () -> PurchaseManager.billingClient.startConnection(owner);
         Thread thread = new Thread(task);
         // The connection starts on a new thread, so this returns without waiting for it.
         thread.start();
         return Unit.INSTANCE;
      }

      @Override
      public final Continuation<Unit> create(Object value, Continuation<?> completion) {
          PurchaseInitializer initializer = new PurchaseInitializer(this.manager, (Continuation) completion);
         return (Continuation)initializer;
      }

      @Override
      public Object invoke(Object p1, Object p2) {
         // The body never suspends, so this returns Unit unless setup throws.
         return ((PurchaseInitializer)(Continuation)this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
      }
}
