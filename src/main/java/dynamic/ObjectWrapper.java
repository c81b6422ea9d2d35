package dynamic;

import android.os.Parcel;

import binder.remote.RemoteStub;

/**
 * Holds one object behind a RemoteStub; the field is final and set once here.
 */
public final class ObjectWrapper extends RemoteStub {
   public final Object wrappedObject;

   public ObjectWrapper(Object obj) {
      super("com.google.android.gms.dynamic.IObjectWrapper", 1);
      this.wrappedObject = obj;
   }

   @Override
   public boolean handleTransaction(int code, Parcel data, Parcel reply) {
      // Variant 1 routes every call to handleOtherTransaction, so none arrives here.
      return false;
   }
}
