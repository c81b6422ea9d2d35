/*
 * Gives the system the binder of one sync adapter that all instances of this service share.
 * onCreate builds the adapter once, under a lock, and onBind returns that adapter's binder.
 */
package me.mtel.disk.sync;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.Intent;
import android.os.IBinder;

import app.sync.DiskSyncAdapter;

public final class SyncService extends Service {
   /**
    * Guards the null check and creation in onCreate, so two onCreate calls cannot both see null
    * and each build an adapter.
    */
   public static final Object instanceLock = new Object();
   public static DiskSyncAdapter adapterInstance;

   /** Bind Sync Adapter to Service */
   @Override
   public final IBinder onBind(Intent intent) {
      AbstractThreadedSyncAdapter instance = adapterInstance;
      if (instance != null) {
         IBinder binder = instance.getSyncAdapterBinder();
         if (binder != null) {
            return binder;
         }
      }
      // Reached when no adapter has been set or it gives no binder, so the bind fails instead of
      // returning null.
      throw new IllegalStateException();
   }

   @Override
   public final void onCreate() {
      synchronized (instanceLock) {
         if (adapterInstance == null) {
            adapterInstance = new DiskSyncAdapter(getApplicationContext());
         }

      }
   }
}
