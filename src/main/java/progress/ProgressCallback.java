/*
 * Each call sets a determinate bar out of 100 and posts notification id 2 again from the same
 * builder, so the shown notification is updated rather than a new one added.
 */
package progress;

import androidx.core.app.NotificationCompat;

import me.mtel.disk.service.DownloadService;

/** Shows a download's progress, in percent, in DownloadService's notification 2. */
public final class ProgressCallback {
    public final NotificationCompat.Builder builder;
    public final DownloadService service;

    public ProgressCallback(NotificationCompat.Builder builder, DownloadService service) {
        this.builder = builder;
        this.service = service;
    }

    public final void onProgress(int percent) {
        builder.setProgress(100, percent, false);
        service.notificationManager.notify(2, builder.build());
    }
}
