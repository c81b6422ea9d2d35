/*
 * Reacts to broadcasts announcing a newly taken picture or video. When media sync is on, it turns
 * the data URI into a MediaItem via MediaHelper and inserts it into the upload table of the app
 * database. It reads its settings from the shared preferences held by AppPreferences, which must
 * be set before any broadcast arrives or the handler throws. Videos pass only when the photo-only
 * setting is off; any other action is logged and dropped.
 */
package me.mtel.disk.receivers;

import compat.MediaHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.db.AppDatabaseHolder;

import model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

import prefs.AppPreferences;

public final class MediaReceiver extends BroadcastReceiver {
    public MediaReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences;

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The static preferences may be unset; the branch at the end then throws
        // UninitializedPropertyAccessException, and the throw null after that call is never
        // reached.
        sharedPreferences = AppPreferences.sharedPreferences;
        if (sharedPreferences != null) {
            if (sharedPreferences.getBoolean("sync", false)) {
                var uri = intent.getData();
                if (uri == null) {
                    return;
                }
                // Pictures match by substring, so any action containing NEW_PICTURE passes, while
                // videos must equal the exact NEW_VIDEO action string.
                if (intent.getAction() != null && intent.getAction().contains("NEW_PICTURE")) {
                    Log.i("MediaReceiver", "Received new picture intent with uri: " + uri);
                } else if (!Intrinsics.areEqual(intent.getAction(), "android.hardware.action.NEW_VIDEO")) {
                    var string = "Received intent with unknown action: " + intent.getAction();
                    Log.d("MediaReceiver", string);
                    return;
                } else {
                    sharedPreferences = AppPreferences.sharedPreferences;
                    if (sharedPreferences != null) {
                        // Defaults to true, so videos are skipped until the setting is explicitly
                        // saved as false.
                        if (sharedPreferences.getBoolean("syncPhotoOnly", true)) {
                            Log.d("MediaReceiver", "Automatic video sync is disabled, ignoring");
                            return;
                        }
                        Log.i("MediaReceiver", "Received new video intent with uri: " + uri);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                        throw null;
                    }
                }
                Log.i("MediaReceiver", "Adding uri to camera uploads: " + uri);
                // A failure in the lookup or the insert is logged instead of escaping onReceive; a
                // null MediaItem ends handling without an insert.
                try {
                    MediaItem mediaItem = MediaHelper.queryMediaItem(context, uri);
                    if (mediaItem == null) {
                        return;
                    }
                    AppDatabaseHolder.getDatabase().uploadDao().insert(mediaItem);
                    return;
                } catch (Throwable th) {
                    Log.w("MediaReceiver", "Unable to add new media file. Error: " + th.getMessage());
                    return;
                }
            }
            Log.d("MediaReceiver", "Media sync if turned off, ignoring");
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        throw null;
    }
}
