/*
 * Downloads one remote file per intent into the app's external cache, shows progress in a
 * foreground notification, optionally copies the result into the public Downloads collection, and
 * reports the outcome. onHandleIntent looks up the FileEntity for the requested path in the Room
 * file table. It streams the file from ApiClient.webDav unless the cache already holds it. When
 * the temp extra is false, it then publishes the file through MediaStore on Android 10 and later,
 * or by a direct file copy before that. The final result goes both to a notification and to a
 * local broadcast.
 */
package me.mtel.disk.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import app.db.dao.FileDao;

import progress.ProgressCallback;

import compat.ApiHelper;

import progress.ProgressInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;

import me.mtel.disk.R;

import app.remote.ApiClient;

import app.db.AppDatabaseHolder;

import app.db.entity.FileEntity;

import util.FileNameUtils;

/**
 * As an IntentService, intents are handled one after another on a worker thread, so onHandleIntent
 * may block on network and disk.
 */
public final class DownloadService extends IntentService {
    /**
     * Set in onCreate, which runs before any intent is handled, so it is non-null inside
     * onHandleIntent.
     */
    public NotificationManagerCompat notificationManager;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        notificationManager = NotificationManagerCompat.from(this);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        boolean success = false;

        // A missing intent or path extra ends handling at once, before any notification is shown.
        if (intent == null || (intent.getStringExtra("path")) == null) {
            return;
        }

        final String path = intent.getStringExtra("path");
        // Defaults to true, meaning the file stays only in the cache unless the caller passes
        // temp=false.
        final boolean temp = intent.getBooleanExtra("temp", true);

        FileDao fileDao = AppDatabaseHolder.getDatabase().fileDao();
        // Hand-written equivalent of a Room DAO query: the statement is taken from Room's pool,
        // bound to the path, and released in the finally block along with the cursor, so neither
        // leaks if mapping throws.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM file where path = ? limit 1", 1);
        query.bindString(1, path);
        RoomDatabase database = fileDao.database;
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        FileEntity fileEntity;
        try {
            // Column indices are resolved by name and throw if the table lacks any of them; the id
            // is assigned after construction because it is not a constructor argument.
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int parentPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_path");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int isDirectoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_directory");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            if (cursor.moveToFirst()) {
                String filePath = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                String parentPath = cursor.isNull(parentPathIndex) ? null : cursor.getString(parentPathIndex);
                String displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                String fileMimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                long modified = cursor.getLong(modifiedIndex);
                long size = cursor.getLong(sizeIndex);
                boolean isDirectory = cursor.getInt(isDirectoryIndex) != 0;
                fileEntity = new FileEntity(filePath, parentPath, displayName, fileMimeType, modified, size, isDirectory);
                fileEntity.id = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
            } else {
                fileEntity = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        // Paths not present in the local file table are not downloaded.
        if (fileEntity == null) {
            return;
        }

        Log.i("DownloadService", "Downloading file with path: " + path);
        // The remote path is reused under the external cache directory, so /docs/a.pdf maps to
        // <cache>/docs/a.pdf and repeated requests hit the same file.
        File file = new File(getExternalCacheDir(), path);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "disk");
        notificationBuilder.setContentTitle(getString(R.string.file_download_title));
        notificationBuilder.setContentText(file.getName());
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        notificationBuilder.setOnlyAlertOnce(true);
        // Indeterminate until the remote stream opens; it becomes a 0 to 100 bar once downloading
        // starts.
        notificationBuilder.setProgress(0, 0, true);
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.red));
        notificationBuilder.setSmallIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? R.mipmap.ic_launcher
                : R.drawable.ic_logo_white);
        // Id 2 is the ongoing progress notification; startForeground keeps the service in the
        // foreground while it downloads.
        startForeground(2, notificationBuilder.build());

        Uri downloadUri = null;
        // The size recorded in the database serves as the expected total for the progress stream.
        var fileLength = fileEntity.size;
        // An existing cache file counts as complete and skips the network; in that case
        // downloadUri stays null unless a public copy is made below.
        boolean fileExists = file.exists();

        if (!fileExists) {
            try (final InputStream inputStream = ApiClient.webDav.openStream(path)) {
                notificationBuilder.setAutoCancel(false);
                notificationBuilder.setOngoing(true);
                notificationBuilder.setProgress(100, 0, false);
                notificationManager.notify(2, notificationBuilder.build());

                // Wraps the remote stream with the expected length and a callback that is given
                // the builder and this service.
                ProgressInputStream progressInputStream = new ProgressInputStream(
                        inputStream,
                        fileLength,
                        new ProgressCallback(notificationBuilder, this));

                FileOutputStream outputStream = null;
                try {
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    // Parent folders are created first because nested remote paths map to nested
                    // cache folders; the output stream then truncates any existing content.
                    file.createNewFile();

                    outputStream = new FileOutputStream(file, false);
                    int read;
                    final byte[] buf = new byte[1024];
                    // Copies in 1 KB chunks until read returns -1 at end of stream, or 0.
                    while ((read = progressInputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, read);
                    }

                    outputStream.close();
                    progressInputStream.close();
                    // Set only after both streams have closed without an error.
                    success = true;
                } catch (Exception e) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // A partial file would count as cached on the next request for this path.
                    file.delete();
                }

                if (success) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        downloadUri = FileProvider.getUriForFile(getApplicationContext(), "me.mtel.disk.file.provider", file);
                    } else {
                        downloadUri = Uri.fromFile(file);
                    }
                }
            } catch (Exception e) {
                // the download failed, success stays false
            }
        } else {
            success = true;
        }

        // Publishing runs only for permanent downloads that succeeded, whether freshly fetched or
        // already cached.
        if (!temp && success) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                var downloadCollection = ApiHelper.getDownloadsUri();
                var relativePath = Environment.DIRECTORY_DOWNLOADS;

                var newDownload = new ContentValues();
                newDownload.put(MediaStore.Downloads.DISPLAY_NAME, file.getName());
                newDownload.put(MediaStore.Downloads.RELATIVE_PATH, relativePath);
                // IS_PENDING hides the new Downloads entry from other apps until its bytes are
                // written and the flag is cleared below.
                newDownload.put(MediaStore.Downloads.IS_PENDING, 1);

                Uri insertedUri = null;
                try {
                    insertedUri = getContentResolver().insert(downloadCollection, newDownload);
                    if (insertedUri != null) {
                        try (var pfd = getContentResolver().openFileDescriptor(insertedUri, "w")) {
                            // The whole cached file is read into memory and written through the
                            // descriptor in one call.
                            new ParcelFileDescriptor.AutoCloseOutputStream(pfd).write(FilesKt.readBytes(file));
                        }

                        newDownload.clear();
                        newDownload.put(MediaStore.Downloads.IS_PENDING, 0);
                        getContentResolver().update(insertedUri, newDownload, null, null);
                        // The published MediaStore URI replaces the cache URI, so the view action
                        // opens the public copy.
                        downloadUri = insertedUri;
                    }
                } catch (Exception e) {
                    success = false;
                    // The pending entry is dropped, so no hidden empty item stays in Downloads.
                    if (insertedUri != null) {
                        getContentResolver().delete(insertedUri, null, null);
                    }
                }
            } else {
                final File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // list returns null when the Downloads folder is missing or unreadable, and the
                // original name is then used; otherwise FileNameUtils picks a name that does not
                // clash with existing entries.
                final String[] existingNames = downloadFolder.list();
                final String fileName = existingNames == null
                        ? file.getName()
                        : FileNameUtils.getUniqueName(existingNames, file.getName());
                File fileCopy = new File(downloadFolder, fileName);

                // Each stream is closed on both the normal and the error path; errors are rethrown
                // into the outer catch, which marks the copy as failed.
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                        FileOutputStream outputStream = new FileOutputStream(fileCopy);
                        try {
                            var copySize = ByteStreamsKt.copyTo(inputStream, outputStream, 8192);
                            // A zero-byte copy counts as failure, so an empty source file is
                            // reported as a failed download.
                            success = (copySize > 0);
                            outputStream.close();
                        } catch (Throwable e) {
                            try {
                                outputStream.close();
                            } catch (Throwable ignored) {
                            }
                            throw e;
                        }
                        inputStream.close();
                    } catch (Throwable e) {
                        try {
                            inputStream.close();
                        } catch (Throwable ignored) {
                        }
                        throw e;
                    }
                } catch (Exception e) {
                    success = false;
                }

                if (success) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        downloadUri = FileProvider.getUriForFile(getApplicationContext(), "me.mtel.disk.file.provider", fileCopy);
                    } else {
                        downloadUri = Uri.fromFile(fileCopy);
                    }
                }
            }
        }

        final String mimeType = fileEntity.mimeType;
        // A tap action is attached only when there is both a URI and a MIME type to open it with.
        if (success && mimeType != null && downloadUri != null) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setDataAndType(downloadUri, mimeType);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FileProvider content URIs need explicit grants so that the receiving viewer app
                // can read the file.
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                viewIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // With FLAG_UPDATE_CURRENT and request code 0, each new result updates the previous
            // pending intent's data rather than creating another one.
            final PendingIntent pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(),
                    0,
                    viewIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
        }

        // Removes the id-2 progress notification; the result uses id -2 so it outlives this call
        // and stays until tapped or dismissed.
        stopForeground(true);

        String messageResult = getString((success
                ? R.string.file_download_success
                : R.string.file_download_failed));
        notificationBuilder.setContentTitle(messageResult);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(-2, notificationBuilder.build());

        // Local broadcast for in-app listeners; the URI extra is null when nothing was produced to
        // open.
        final Intent serviceIntent = new Intent("me.mtel.disk.ServiceAction")
                .putExtra("serviceActionMessage", messageResult)
                .putExtra("serviceActionSuccess", success)
                .putExtra("serviceFileUri", downloadUri != null ? downloadUri.toString() : null)
                .putExtra("serviceFileMimeType", mimeType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(serviceIntent);
    }
}
