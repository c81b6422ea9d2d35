package app.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.db.AppDatabaseHolder;
import app.db.dao.FileDao;
import app.db.dao.UploadDao;
import app.db.entity.FileEntity;
import app.remote.ApiClient;
import compat.MediaHelper;
import model.MediaItem;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import prefs.AppPreferences;
import util.FileNameUtils;

/**
 * The account's sync, run by SyncService. It uploads the camera-upload queue into the synced folder
 * while the settings allow it, then copies the server's tree below the extra "path" (the user's
 * whole tree when absent) into the file table, which is all the file browser reads.
 */
public final class DiskSyncAdapter extends AbstractThreadedSyncAdapter {
    public DiskSyncAdapter(Context context) {
        super(context, true);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                              SyncResult syncResult) {
        String root = "/storage/" + account.name + "/";
        String path = extras.getString("path");
        FileDao fileDao = AppDatabaseHolder.getDatabase().fileDao();
        try {
            // A requested sync says whether to upload; the periodic one carries no extras and does.
            if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, true) && canUpload()) {
                uploadQueue(fileDao, root + "Sinhronizovani fajlovi/");
            }
            syncFolder(fileDao, path != null ? path : root);
        } catch (Exception e) {
            Log.w("DiskSyncAdapter", "Sync failed: " + e.getMessage());
            syncResult.stats.numIoExceptions++;
        }
    }

    /** Uploads are made while "sync" is on, and only on Wi-Fi while "syncWifiOnly" is on. */
    private boolean canUpload() {
        SharedPreferences preferences = AppPreferences.sharedPreferences;
        if (!preferences.getBoolean("sync", false)) {
            return false;
        }
        if (!preferences.getBoolean("syncWifiOnly", false)) {
            return true;
        }
        NetworkInfo network = getContext().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Uploads each queued item under a name the folder lacks yet and takes it off the queue. */
    private void uploadQueue(FileDao fileDao, String folder) throws Exception {
        UploadDao uploadDao = AppDatabaseHolder.getDatabase().uploadDao();
        List<MediaItem> queue = uploadDao.getAll();
        if (queue.isEmpty()) {
            return;
        }
        if (ApiClient.webDav.listDirectory(0, folder).isEmpty()) {
            ApiClient.webDav.createDirectory(folder);
        }
        Set<String> names = new HashSet<>();
        for (Object resource : ApiClient.webDav.listDirectory(1, folder)) {
            names.add(new FileEntity(resource).displayName);
        }
        for (MediaItem item : queue) {
            Uri uri = Uri.parse(item.uri);
            String name = FileNameUtils.getUniqueName(names.toArray(new String[0]), item.name);
            ApiClient.webDav.upload(folder + name, contentBody(uri, item.mimeType),
                    MediaHelper.getDateTakenMillis(getContext().getContentResolver(), uri));
            names.add(name);
            uploadDao.delete(item);
        }
    }

    /** The content of uri, read as it is sent. */
    private RequestBody contentBody(Uri uri, String mimeType) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mimeType == null ? null : MediaType.parse(mimeType);
            }

            @Override
            public void writeTo(BufferedSink sink) throws java.io.IOException {
                try (InputStream stream = getContext().getContentResolver().openInputStream(uri);
                     Source source = Okio.source(stream)) {
                    sink.writeAll(source);
                }
            }
        };
    }

    /**
     * Makes the rows below folder those of the server: listed files are written over the rows of
     * their path, rows of files the server no longer lists go with their descendants, and listed
     * folders are synced in turn.
     */
    private void syncFolder(FileDao fileDao, String folder) throws Exception {
        List<FileEntity> rows = fileDao.findChildren(folder);
        Set<String> listed = new HashSet<>();
        List<String> folders = new ArrayList<>();
        for (Object resource : ApiClient.webDav.listDirectory(1, folder)) {
            FileEntity file = new FileEntity(resource);
            if (file.path.equals(folder)) {
                continue;
            }
            listed.add(file.path);
            for (FileEntity row : rows) {
                if (row.path.equals(file.path)) {
                    file.id = row.id;
                }
            }
            fileDao.insert(file);
            if (file.isDirectory) {
                folders.add(file.path);
            }
        }
        List<FileEntity> gone = new ArrayList<>();
        for (FileEntity row : rows) {
            if (!listed.contains(row.path)) {
                gone.add(row);
                if (row.isDirectory) {
                    gone.addAll(fileDao.findDescendants(row.path));
                }
            }
        }
        fileDao.deleteAll(gone);
        for (String child : folders) {
            syncFolder(fileDao, child);
        }
    }
}
