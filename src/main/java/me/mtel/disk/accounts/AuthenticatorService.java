/*
 * Exposes AccountAuthenticator to the system account framework. onCreate builds one authenticator
 * per service instance, and onBind returns that authenticator's binder, so onBind relies on
 * onCreate having run first.
 */
package me.mtel.disk.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import auth.AccountAuthenticator;

import kotlin.jvm.internal.Intrinsics;

public final class AuthenticatorService extends Service {
    public AccountAuthenticator authenticator;

    @Override
    public final IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        AbstractAccountAuthenticator authenticator = this.authenticator;
        // Throws if onBind is reached while no authenticator has been created.
        Intrinsics.checkNotNull(authenticator);
        return authenticator.getIBinder();
    }

    @Override
    public final void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }
}
