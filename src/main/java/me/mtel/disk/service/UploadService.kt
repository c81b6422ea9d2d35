/*
 * Uploads one or more content URIs to a remote folder and records each uploaded entry in the local
 * file database. The work runs from an intent whose extras name the target folder and the URIs to
 * send. One notification builder is reused for the whole batch: it starts as the foreground
 * notification with ID 1, is updated per file and per progress callback, and ends as a summary
 * under ID -1. When the batch finishes without a storage-full error, a local broadcast reports the
 * summary title and whether anything succeeded.
 */
package me.mtel.disk.service

import android.app.IntentService
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.remote.ApiClient
import app.db.AppDatabaseHolder
import app.dav.WebDavException
import me.mtel.disk.R
import me.mtel.disk.ui.MainActivity
import compat.MediaHelper
import app.db.entity.FileEntity
import upload.ProgressRequestBody
import util.FileNameUtils

/**
 * As an IntentService, queued intents are handled one at a time on a worker thread, so the
 * blocking network and database calls below run off the main thread.
 */
class UploadService : IntentService("UploadService") {

    /**
     * Set in onCreate, which runs before any call to onHandleIntent, so the worker can use it
     * without a null check.
     */
    lateinit var notificationManager: NotificationManagerCompat

    override fun onCreate() {
        super.onCreate()
        notificationManager = NotificationManagerCompat.from(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val args = intent.extras ?: return
        // The target folder is required; without it nothing is uploaded and no notification is
        // shown.
        val parentPath = args.getString("parent_path") ?: return

        val uploadUris = mutableListOf<Uri>()
        // A "uri_list" extra takes precedence over a single "uri"; an intent with neither is
        // ignored.
        if (args.containsKey("uri_list")) {
            intent.getStringArrayListExtra("uri_list")?.forEach { uploadUris.add(Uri.parse(it)) }
        } else if (args.containsKey("uri")) {
            uploadUris.add(Uri.parse(intent.getStringExtra("uri")))
        } else {
            return
        }

        // The target folder is created only when listing it fails or returns nothing. A failed
        // create is only logged, and the uploads still proceed.
        if (intent.getBooleanExtra("check_parent", false)) {
            val parentFiles = runCatching { ApiClient.webDav.listDirectory(1, parentPath) }.getOrNull()
            if (parentFiles.isNullOrEmpty()) {
                try {
                    ApiClient.webDav.createDirectory(parentPath)
                    val created = runCatching { ApiClient.webDav.listDirectory(1, parentPath) }.getOrNull()
                    if (!created.isNullOrEmpty()) {
                        AppDatabaseHolder.getDatabase().fileDao().insert(FileEntity(created.first()))
                    }
                } catch (e: Throwable) {
                    Log.e("UploadService", "Unable to create directory: $parentPath")
                }
            }
        }

        // This builder is never reset, so every later title, text, progress or style change
        // carries over into the next notification built from it.
        val builder = NotificationCompat.Builder(this, "disk")
        builder.setContentIntent(
            PendingIntent.getActivity(
                applicationContext,
                0,
                Intent(applicationContext, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        builder.setAutoCancel(false)
        builder.setOngoing(true)
        builder.setOnlyAlertOnce(true)
        builder.setSilent(true)
        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS)
        builder.color = ContextCompat.getColor(this, R.color.red)
        builder.setSmallIcon(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) R.mipmap.ic_launcher else R.drawable.ic_logo_white)
        // Notification ID 1 is the foreground notification, so each notify(1, ...) below updates
        // the same entry in place.
        startForeground(1, builder.build())

        var failCount = 0
        var successCount = 0
        val total = uploadUris.size
        for (i in 0 until total) {
            val uploadUri = uploadUris[i]
            try {
                val filename = MediaHelper.getFileName(applicationContext, uploadUri)
                if (filename.isNullOrEmpty()) {
                    continue
                }
                // Name collisions are checked only against children already cached in the local
                // database for this folder, not against a fresh server listing.
                val existing = AppDatabaseHolder.getDatabase().fileDao().findChildren(parentPath)
                val existingNames = existing.map { (it as FileEntity).displayName }.toTypedArray()
                val uniqueFilename = if (existingNames.isNotEmpty()) {
                    FileNameUtils.getUniqueName(existingNames, filename)
                } else filename

                // A separator is added only when missing, e.g. "/a" or "/a/" with "x.jpg" both
                // give "/a/x.jpg".
                val uploadPath = (if (parentPath.endsWith("/")) parentPath else "$parentPath/") + uniqueFilename

                // With three URIs, the second file gets the multi-file title formatted with 2 and
                // 3.
                val message = if (total > 1) {
                    getString(R.string.files_upload_multiple_title, i + 1, total)
                } else {
                    getString(R.string.files_upload_title)
                }
                builder.setContentTitle(message)
                builder.setContentText(getString(R.string.files_upload_text, uniqueFilename))
                builder.setProgress(100, 0, false)
                // Progress is reset to 0 out of 100 before each file, because the bar still holds
                // the last value from the previous file.
                notificationManager.notify(1, builder.build())

                Log.i("UploadService", "Uploading file to path: $uploadPath")
                val modifiedTime = MediaHelper.getDateTakenSeconds(contentResolver, uploadUri)
                ApiClient.webDav.upload(
                    uploadPath,
                    // Report upload progress in the notification
                    ProgressRequestBody(contentResolver, uploadUri, null) { progress ->
                        builder.setProgress(100, progress, false)
                        notificationManager.notify(1, builder.build())
                    },
                    modifiedTime
                )

                // The uploaded path is listed again so that its server entry can be cached
                // locally. An exception here lands in the catch below and is counted as a failure.
                val uploadedFiles = ApiClient.webDav.listDirectory(0, uploadPath)
                if (uploadedFiles.isNotEmpty()) {
                    AppDatabaseHolder.getDatabase().fileDao().insert(FileEntity(uploadedFiles.first()))
                }

                successCount += 1
            } catch (e: Exception) {
                // HTTP 507 ends the whole batch. The remaining URIs are skipped, and no completion
                // notification or broadcast is sent. The error takes the summary's ID -1, because
                // notification 1 goes with the foreground service.
                if (e is WebDavException && e.code == 507) {
                    // Handle insufficient storage (HTTP 507)
                    stopForeground(true)
                    builder.setContentTitle(getString(R.string.files_upload_failed))
                    builder.setContentText(getString(R.string.files_upload_failed_disk_full))
                    builder.setStyle(
                        NotificationCompat.BigTextStyle().bigText(getString(R.string.files_upload_failed_disk_full))
                    )
                    builder.setAutoCancel(true)
                    builder.setOngoing(false)
                    builder.setProgress(0, 0, false)
                    notificationManager.notify(-1, builder.build())
                    return
                }
                // A URI with no readable file name is skipped by the continue above and counts as
                // neither a success nor a failure.
                failCount += 1
                Log.e("UploadService", "Unable to upload file to server", e)
            }
        }

        // Removing the foreground notification before posting the summary under ID -1 leaves the
        // summary in place after the service stops.
        stopForeground(true)
        val title = if (total > 1) {
            getString(R.string.files_upload_multiple_complete)
        } else {
            getString(if (successCount == 1) R.string.files_upload_success else R.string.files_upload_failed)
        }

        // Final completion notification
        builder.setContentTitle(title)
        // For a single file, no new text is set, so the summary keeps the file-name text from the
        // upload step.
        if (total > 1) {
            builder.setContentText(getString(R.string.files_upload_multiple_status, successCount, failCount))
        }
        builder.setAutoCancel(true)
        builder.setOngoing(false)
        builder.setProgress(0, 0, false)
        notificationManager.notify(-1, builder.build())

        // Listeners receive the summary title, and the success flag is true if at least one file
        // was uploaded.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent("me.mtel.disk.ServiceAction")
                .putExtra("serviceActionMessage", title)
                .putExtra("serviceActionSuccess", successCount > 0)
        )
    }
}
