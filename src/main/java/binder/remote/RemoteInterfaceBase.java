/*
 * Wraps a remote IBinder together with its interface descriptor so subclasses can act as an
 * IInterface, handing that same binder back from asBinder.
 */
package binder.remote;

import android.os.IBinder;
import android.os.IInterface;

public abstract class RemoteInterfaceBase implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public RemoteInterfaceBase(IBinder binder, String descriptor, int variant) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
