/*
 * Binder interface with one call, sendBundle, which passes a Bundle to another process and returns
 * an int. Stub.asInterface returns the local implementation when the binder lives in this process,
 * and otherwise wraps it in Proxy, which marshals the call. Both sides must use the same interface
 * token and transaction code 1.
 */
package ppml.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReceiverService extends IInterface {
   int sendBundle(Bundle bundle) throws RemoteException;

   abstract class Stub extends Binder implements IReceiverService {
      public static final int defaultResult;

      static {
         defaultResult = 0;
      }

      public static IReceiverService asInterface(IBinder binder) {
         IInterface localInterface = binder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
         if (localInterface != null && localInterface instanceof IReceiverService) {
            return (IReceiverService) localInterface;
         }
         return new Proxy(binder);
      }

      public static class Proxy implements IReceiverService {
         public IBinder remote;

         public Proxy(IBinder binder) {
            this.remote = binder;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public int sendBundle(Bundle bundle) throws RemoteException {
            Parcel parcel1 = Parcel.obtain();
            Parcel parcel = Parcel.obtain();

            try {
               parcel1.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
               // The 1 flags a non-null Bundle ahead of its contents, in the usual AIDL layout.
               // The next line dereferences bundle, so it must not be null.
               parcel1.writeInt(1);
               bundle.writeToParcel(parcel1, 0);
               if (!this.remote.transact(1, parcel1, parcel, 0)) {
                  int ignored = IReceiverService.Stub.defaultResult;
               }

               // readException rethrows any exception the remote side wrote to the reply, before
               // the int result is read.
               parcel.readException();
               return parcel.readInt();
            } finally {
               // Both parcels come from the shared pool and are recycled even when transact or
               // readException throws.
               parcel.recycle();
               parcel1.recycle();
            }
         }
      }
   }
}
