/*
 * Serves incoming Binder transactions on the local side. The constructor registers the object
 * under its descriptor, and onTransact routes each call to a subclass handler chosen by the
 * variant. Variant 0 goes to handleTransaction; any other value goes to handleOtherTransaction,
 * which reports the call as unhandled (false) unless a subclass overrides it. Calls in the user
 * code range must carry the matching interface token before any handler sees them.
 */
package binder.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    public final int variant;

    public RemoteStub(String descriptor, int variant) {
        this.variant = variant;
        // attachInterface makes queryLocalInterface with this descriptor return this object, so
        // callers in the same process get it directly instead of going through parcels.
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range go to Binder first; those it does not handle still reach the handler
        switch (variant) {
            default:
                if (code > 0xFFFFFF) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    // enforceInterface throws a SecurityException when the parcel's leading token
                    // differs from this descriptor, so a mismatched caller never reaches the
                    // handler.
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return handleOtherTransaction(code, data, reply);
            case 0:
                if (code > 0xFFFFFF) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return handleTransaction(code, data, reply);
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public abstract boolean handleTransaction(int code, Parcel data, Parcel reply);

    public boolean handleOtherTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }
}
