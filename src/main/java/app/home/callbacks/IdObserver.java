/*
 * Forwards each value delivered to this androidx Observer straight to a Kotlin one-argument
 * function. An id is stored at construction and switched on. Every branch, default included, makes
 * the same invoke call with the same value, so the id has no effect on behaviour.
 */
package app.home.callbacks;

import androidx.lifecycle.Observer;



import kotlin.jvm.functions.Function1;

/**
 * The raw Observer type hands values over as Object, so the callback must accept whatever type the
 * observed source emits, or its own cast fails.
 */
public final class IdObserver implements Observer {
   
   /**
    * Any int is accepted; values below 0 or above 28 reach the default branch.
    */
   public final int $$id;
   /**
    * Never null-checked, so a null function makes onChanged throw NullPointerException on the
    * first delivery.
    */
   public final Function1 callback;

   /**
    * The function comes first and the id second, the reverse of FragmentTask's constructor order.
    */
   public IdObserver(Function1 callback, int id) {
      this.$$id = id;
      this.callback = callback;
   }

   /**
    * Called by whatever this observer is registered with; androidx LiveData calls it on the main
    * thread.
    */
   @Override
   public final void onChanged(Object obj) {
      // Cases 0 through 28 and default each do the same call, so giving one id its own behaviour
      // means changing only that case's body.
      switch ($$id) {
         case 0: {
               Function1 callback = this.callback;
               // The function's return value is discarded, and obj is passed unchecked, so it may
               // be null if the observed source holds null.
               callback.invoke(obj);
               break;
            }
         case 1: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 2: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 3: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 4: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 5: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 6: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 7: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 8: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 9: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 10: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 11: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 12: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 13: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 14: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 15: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 16: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 17: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 18: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 19: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 20: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 21: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 22: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 23: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 24: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 25: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 26: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 27: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         case 28: {
               Function1 callback = this.callback;
               callback.invoke(obj);
               break;
            }
         // Catches every id outside 0..28 with the same forwarding call, so no id is dropped.
         default: {
               Function1 callback = this.callback;
               callback.invoke(obj);
            }
      }
   }
}
