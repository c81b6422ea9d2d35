/*
 * Applies a choice made in a settings dialog, chosen by index: 0 handles the connection setting, 1
 * the theme, 2 the sync type, and anything else starts the initial media scan. The first three
 * update the matching button label on SettingsFragment, save the choice in the shared preferences
 * and dismiss the dialog. The sync-type case also cancels and reschedules the media content job on
 * API 24 and above.
 */
package app.files;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.button.MaterialButton;

import jobs.JobSchedulerHelper;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import me.mtel.disk.R;
import me.mtel.disk.service.MediaContentJob;
import prefs.AppPreferences;
import compat.MediaHelper;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {

    public final int index; public final SettingsFragment settingsFragment;
    public SettingsDialogListener(final SettingsFragment settingsFragment, final int index) {
        this.index = index; this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        boolean enabled;
        SharedPreferences preferences;
        switch (this.index) {
            case 0: // handle wifi only sync setting
                Intrinsics.checkNotNullParameter(this.settingsFragment, "this$0");
                // Row 0 means Wi-Fi only, so picking row 1 saves false and shows the
                // Wi-Fi-and-data label.
                enabled = which == 0;
                ((MaterialButton) this.settingsFragment.findCachedView(R.id.settings_connection_button)).setText(enabled
                        ? R.string.settings_connection_wifi : R.string.settings_connection_wifi_data);
                preferences = AppPreferences.sharedPreferences;
                if (preferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
                preferences.edit().putBoolean("syncWifiOnly", enabled).apply();
                dialog.dismiss();
                break;
            case 1: // handle theme change
                Intrinsics.checkNotNullParameter(this.settingsFragment, "this$0");
                Integer themeIndex = which;
                this.settingsFragment.themeIndex = themeIndex;
                // which indexes themeValues and themeLabels alike, so both arrays must list the
                // themes in the same order; row 2, for example, saves themeValues[2] and shows
                // themeLabels[2].
                int themeFlag = this.settingsFragment.themeValues[which];
                MaterialButton themeButton = (MaterialButton) this.settingsFragment.findCachedView(R.id.settings_theme_button);
                themeButton.setText(this.settingsFragment.themeLabels[this.settingsFragment.themeIndex]);
                preferences = AppPreferences.sharedPreferences;
                if (preferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
                // The choice is saved with apply and the dialog dismissed before the mode goes to
                // AppCompatDelegate.
                preferences.edit().putInt("nightMode", themeFlag).apply();
                dialog.dismiss();
                // AppCompat applies the new default night mode to running activities, which can
                // recreate them.
                AppCompatDelegate.setDefaultNightMode(themeFlag);
                break;
            case 2: // handle photo only sync setting
                Intrinsics.checkNotNullParameter(this.settingsFragment, "this$0");
                // Row 0 means photos only, so picking row 1 saves false.
                enabled = which == 0;
                ((MaterialButton) this.settingsFragment.findCachedView(R.id.settings_sync_type_button)).setText(enabled
                        ? R.string.settings_sync_type_photos : R.string.settings_sync_type_photos_video);
                preferences = AppPreferences.sharedPreferences;
                if (preferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
                preferences.edit().putBoolean("syncPhotoOnly", enabled).apply();
                // Below API 24 the job is left as it is, and only the preference changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Reschedule the media content job
                    Context context = this.settingsFragment.requireContext();
                    // If the scheduler service is unavailable, cancelling is skipped but a new
                    // schedule is still requested.
                    JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
                    if (jobScheduler != null) {
                        JobSchedulerHelper.cancelJob(jobScheduler);
                    }
                    // jobInfo on MediaContentJob is cleared before scheduleMediaContentJob runs
                    // again.
                    MediaContentJob.jobInfo = null;
                    MediaHelper.scheduleMediaContentJob(context);
                }
                dialog.dismiss();
                break;
            default: // Start the initial media scan
                Intrinsics.checkNotNullParameter(this.settingsFragment, "this$0");
                preferences = AppPreferences.sharedPreferences;
                if (preferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
                // The flag is saved before the scan starts, and this branch leaves the dialog
                // open.
                preferences.edit().putBoolean("initialMediaSync", true).apply();
                // launch builds the running task through create with its own scope and
                // continuation, so the null completion here is never used. The work is tied to the
                // fragment's lifecycle scope and is cancelled with it.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.settingsFragment), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new MediaScanTask(this.settingsFragment, null));
        }
    }
}
