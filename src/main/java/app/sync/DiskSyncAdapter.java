/*
 * Data moves in two directions. Queued MediaItems go from UploadDao through ApiClient.webDav to
 * the server and leave the queue one at a time. WebDAV listings come back and are written as
 * FileEntity rows through FileDao. Both steps run one after the other on the sync thread, reading
 * the shared preferences and WebDAV client. Each step that fails adds one I/O exception to the
 * SyncResult, and the other step still runs.
 */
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.AppDatabaseHolder;
import app.db.dao.FileDao;
import app.db.dao.UploadDao;
import app.db.entity.FileEntity;
import app.remote.ApiClient;
import app.transport.DavResource;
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
 * The account's sync, run by SyncService. It uploads the camera queue into the synced folder while
 * the settings allow it, then copies the server's tree below the extra "path" (the user's whole
 * tree when absent) into the file table, which is all the file browser reads.
 */
public final class DiskSyncAdapter extends AbstractThreadedSyncAdapter {
    public DiskSyncAdapter(Context context) {
        // With autoInitialize set to true, the base class answers an initialize request itself by
        // marking the account syncable.
        super(context, true);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                              SyncResult syncResult) {
        // The account name is the stored phone number, so the name "123" gives the root
        // "/storage/123/". The trailing slash matches the form of folder paths in the table.
        String root = "/storage/" + account.name + "/";
        String path = extras.getString("path");
        FileDao fileDao = AppDatabaseHolder.getDatabase().fileDao();
        try {
            // A requested sync says whether to upload; the periodic one carries no extras and does.
            if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, true) && canUpload()) {
                uploadQueue(root + "Sinhronizovani fajlovi/");
            }
        } catch (IOException e) {
            // A failed upload stays queued for the next sync; the tree is brought in all the same.
            Log.w("DiskSyncAdapter", "Upload failed: " + e.getMessage());
            syncResult.stats.numIoExceptions++;
        }
        try {
            // A null path, which a whole-tree request or the periodic sync gives, starts the sync
            // at root.
            syncFolder(fileDao, path != null ? path : root);
        } catch (IOException e) {
            Log.w("DiskSyncAdapter", "Sync failed: " + e.getMessage());
            syncResult.stats.numIoExceptions++;
        }
    }

    /** Uploads are made while "sync" is on, and only on Wi-Fi while "syncWifiOnly" is on. */
    private boolean canUpload() {
        SharedPreferences preferences = AppPreferences.sharedPreferences;
        // Uploads stay off until "sync" is set. With "sync" on and "syncWifiOnly" off, any
        // connection will do.
        if (!preferences.getBoolean("sync", false)) {
            return false;
        }
        if (!preferences.getBoolean("syncWifiOnly", false)) {
            return true;
        }
        NetworkInfo network = getContext().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which means no upload.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Uploads each queued item under a name the folder lacks yet, then takes it off the queue. */
    private void uploadQueue(String folder) throws IOException {
        UploadDao uploadDao = AppDatabaseHolder.getDatabase().uploadDao();
        List<MediaItem> queue = uploadDao.getAll();
        // An empty queue makes no server request.
        if (queue.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        try {
            // Depth 1 lists only the folder's direct entries. Their names are the ones a new
            // upload must not reuse.
            for (DavResource resource : ApiClient.webDav.listDirectory(1, folder)) {
                names.add(resource.getName());
            }
        } catch (Exception e) {
            // No listing: the folder is made (or, if it exists after all, that fails the sync).
            ApiClient.webDav.createDirectory(folder);
        }
        for (MediaItem item : queue) {
            Uri uri = Uri.parse(item.uri);
            String name = FileNameUtils.getUniqueName(names.toArray(new String[0]), item.name);
            ApiClient.webDav.upload(folder + name, contentBody(uri, item.mimeType),
                    MediaHelper.getDateTakenSeconds(getContext().getContentResolver(), uri));
            // Adding each new name keeps two queued items with the same name from getting the same
            // target within one run.
            names.add(name);
            // A row is removed only after its upload returns. A throwing upload ends the loop and
            // leaves that item and every later one queued.
            uploadDao.delete(item);
        }
    }

    /** The content of uri, read as it is sent. */
    private RequestBody contentBody(Uri uri, String mimeType) {
        // The body has no contentLength, so its length is unknown and OkHttp streams it. Each
        // writeTo call opens the uri again, so a repeated write sends the whole content again.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mimeType == null ? null : MediaType.parse(mimeType);
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (InputStream stream = getContext().getContentResolver().openInputStream(uri);
                     Source source = Okio.source(stream)) {
                    sink.writeAll(source);
                }
            }
        };
    }

    /**
     * Makes the rows below folder those of the server: listed entries are written over the rows of
     * their paths and listed folders synced in turn; rows the server no longer lists go, with
     * everything below them.
     */
    private void syncFolder(FileDao fileDao, String folder) throws IOException {
        // Holds the rows already stored under folder, keyed by path. Whatever is left after the
        // listing is gone from the server.
        Map<String, FileEntity> rows = new HashMap<>();
        for (Object row : fileDao.findChildren(folder)) {
            rows.put(((FileEntity) row).path, (FileEntity) row);
        }
        for (DavResource resource : ApiClient.webDav.listDirectory(1, folder)) {
            FileEntity file = new FileEntity(resource);
            // The listing includes the folder itself, which belongs to its parent's rows and is
            // not one of its own children.
            if (file.path.equals(folder)) {
                continue;
            }
            FileEntity row = rows.remove(file.path);
            // A path seen before keeps its stored id; a new path is inserted with a null id.
            file.id = row != null ? row.id : null;
            fileDao.insert(file);
            if (file.isDirectory) {
                // Works depth first: each subfolder is listed and written before the next entry of
                // this folder, with one request per folder.
                syncFolder(fileDao, file.path);
            }
        }
        List<FileEntity> gone = new ArrayList<>(rows.values());
        for (FileEntity row : rows.values()) {
            if (row.isDirectory) {
                // A folder the server dropped is no longer listed, so the rows below it are found
                // here and removed as well.
                gone.addAll(fileDao.findDescendants(row.path));
            }
        }
        // Runs only after this folder's subfolders have been synced.
        fileDao.deleteAll(gone);
    }
}
