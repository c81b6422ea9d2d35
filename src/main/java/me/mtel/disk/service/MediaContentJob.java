/*
 * Runs as a JobScheduler job triggered by media content changes, and when sync is on it queues new
 * image items for upload. onStartJob filters the triggered URIs by path depth. It resolves each
 * match to a MediaItem through MediaHelper and inserts it into the upload table. It then asks
 * MediaHelper to schedule the job again while sync remains on. All work happens synchronously
 * inside onStartJob, which returns false on every path.
 */
package me.mtel.disk.service;

import compat.MediaHelper;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.util.List;

import app.db.AppDatabaseHolder;

import model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

import prefs.AppPreferences;

@TargetApi(Build.VERSION_CODES.N)
public final class MediaContentJob extends JobService {
    public static JobInfo jobInfo;
    public static final List<String> internalImagePathSegments = MediaStore.Images.Media.INTERNAL_CONTENT_URI.getPathSegments();
    public static final List<String> externalImagePathSegments = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPathSegments();

    public MediaContentJob() {
    }

    @Override // android.app.job.JobService
    public final boolean onStartJob(JobParameters jobParameters) {
        Intrinsics.checkNotNullParameter(jobParameters, "params");
        try {
            SharedPreferences sharedPreferences = AppPreferences.sharedPreferences;
            if (sharedPreferences != null) {
                if (sharedPreferences.getBoolean("sync", false)) {
                    // Null authorities mean the job was not started by a content trigger, so no
                    // URI is processed and the job is not rescheduled.
                    String[] triggeredContentAuthorities = jobParameters.getTriggeredContentAuthorities();
                    if (triggeredContentAuthorities != null) {
                        Uri[] triggeredContentUris = jobParameters.getTriggeredContentUris();
                        if (triggeredContentUris != null) {
                            for (Uri uri : triggeredContentUris) {
                                List<String> pathSegments = uri.getPathSegments();
                                // Only the depth is compared, not the segments themselves, so any
                                // triggered URI one segment deeper than either image collection is
                                // treated as an item, while collection-level notifications are
                                // skipped.
                                if (pathSegments != null && (pathSegments.size() == internalImagePathSegments.size() + 1 || pathSegments.size() == externalImagePathSegments.size() + 1)) {
                                    Log.d("MediaContentJob", "saving media upload uri: " + uri);
                                    // A failure on one URI is logged and the loop continues with
                                    // the rest.
                                    try {
                                        var context = getApplicationContext();
                                        MediaItem mediaItem = MediaHelper.queryMediaItem(context, uri);
                                        if (mediaItem != null) {
                                            AppDatabaseHolder.getDatabase().uploadDao().insert(mediaItem);
                                        }
                                    } catch (Throwable th) {
                                        Log.w("MediaContentJob", "Unable to add new media file. Error: " + th.getMessage());
                                    }
                                }
                            }
                        }
                        SharedPreferences sharedPreferences2 = AppPreferences.sharedPreferences;
                        if (sharedPreferences2 != null) {
                            // Preferences are read again so that turning sync off ends the chain:
                            // the job is scheduled anew only while the setting is still on.
                            if (sharedPreferences2.getBoolean("sync", false)) {
                                MediaHelper.scheduleMediaContentJob(this);
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                            throw null;
                        }
                    }
                    return false;
                }
                return false;
            }
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        } catch (Exception e) {
            // The uninitialized-preferences exception is a runtime exception, so it also ends here
            // and the job simply finishes.
            return false;
        }
    }

    @Override // android.app.job.JobService
    public final boolean onStopJob(JobParameters params) {
        Intrinsics.checkNotNullParameter(params, "params");
        // Returning false asks the scheduler not to retry this run; later runs depend on the
        // rescheduling in onStartJob.
        return false;
    }
}
