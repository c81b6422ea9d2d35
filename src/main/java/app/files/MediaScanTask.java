/*
 * Coroutine body that reads every row of MediaStore's internal and external image tables, turns
 * each into a MediaItem of content URI, display name and MIME type, stores the batch through the
 * upload DAO, and then calls AppDatabaseHolder.syncAccount. SettingsDialogListener launches it in
 * the settings fragment's lifecycle scope. create copies the fragment into a new instance and
 * binds the launching scope into scope. Any exception during querying or saving cancels that scope
 * instead of propagating.
 */
package app.files;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import app.db.AppDatabaseHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import model.MediaItem;

public final class MediaScanTask extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * scope holds the CoroutineScope passed to create; an instance built directly by its
     * constructor keeps it null.
     */
    public Object scope; public final SettingsFragment fragment;
    public MediaScanTask(final SettingsFragment fragment, final Continuation completion) {
        super(2, completion); this.fragment = fragment;
    }

    @Override
    public Object invokeSuspend(final Object $result) {
        SettingsFragment fragment = this.fragment;
        // Rethrows when the coroutine was resumed with a failure, before any query runs.
        ResultKt.throwOnFailure($result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            // Set media projection for photos
            String[] mediaProjection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE};
            // Set sort order value
            String sortOrder = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
            // Prepare internal and external content uri's for photos
            Uri internalPhotoUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            Uri externalPhotoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Prepare internal media cursor
            ContentResolver contentResolver = fragment.requireContext().getContentResolver();
            // The projection order fixes the column indexes read below: 0 is the id, 1 the display
            // name and 2 the MIME type. A null selection returns every image, ordered by bucket
            // name; a null cursor skips that table.
            Cursor internalCursor = contentResolver.query(internalPhotoUri, mediaProjection, null, null, sortOrder);
            // Prepare external media cursor
            Cursor externalCursor = fragment.requireContext().getContentResolver()
                    .query(externalPhotoUri, mediaProjection, null, null, sortOrder);
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            if (internalCursor != null) {
                // Populate images list
                while (internalCursor.moveToNext()) {
                    // Each row's id is appended to the table it came from, so id 42 from the
                    // internal table becomes the internal content URI followed by "/42".
                    Uri imgUri = Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                            String.valueOf(internalCursor.getInt(0)));
                    mediaItems.add(new MediaItem(imgUri.toString(), internalCursor.getString(1),
                            internalCursor.getString(2)));
                }
                // Close cursor
                internalCursor.close();
            }
            if (externalCursor != null) {
                // Populate images list
                while (externalCursor.moveToNext()) {
                    Uri imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(externalCursor.getInt(0)));
                    mediaItems.add(new MediaItem(imgUri.toString(), externalCursor.getString(1),
                            externalCursor.getString(2)));
                }
                // Close cursor
                externalCursor.close();
            }
            // When neither table yields a row, nothing is inserted and no account sync is
            // requested.
            if (!mediaItems.isEmpty()) {
                // Save list in database
                AppDatabaseHolder.getDatabase().uploadDao().insertAll(mediaItems);
                AppDatabaseHolder.syncAccount(null, true);
            }
        } catch (Exception e) {
            // Any failure, including requireContext throwing on a detached fragment, cancels the
            // coroutine's scope instead of rethrowing; the task still returns Unit.
            CoroutineScopeKt.cancel(coroutineScope, null);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Continuation create(final Object value, final Continuation completion) {
        MediaScanTask task = new MediaScanTask(this.fragment, completion);
        task.scope = value; return task;
    }

    @Override
    public Object invoke(final Object scope, final Object completion) {
        // The body has no suspension points, so invoke runs it to the end on the calling thread
        // and returns Unit whatever happened inside.
        MediaScanTask task = (MediaScanTask) this.create((CoroutineScope) scope, (Continuation) completion);
        Unit result = Unit.INSTANCE;
        task.invokeSuspend(result);
        return result;
    }
}
