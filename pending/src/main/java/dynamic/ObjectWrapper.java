package dynamic;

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
}
