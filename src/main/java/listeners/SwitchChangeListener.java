/*
 * Handles each change of the sync switch in one pass, in this order: the permission check, the
 * stored preference, the visible rows, the background job, and the first-sync question. If a
 * permission is missing when the switch is turned on, the method returns before anything is
 * stored, so the preference keeps its old value. Turning the switch off needs no permission.
 */
package listeners;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.files.SettingsDialogListener;
import app.files.SettingsFragment;
import app.files.SyncConfirmListener;

import compat.MediaHelper;

import jobs.JobSchedulerHelper;

import me.mtel.disk.R;

import prefs.AppPreferences;

/**
 * The settings sync switch (index 1). On: asks for the media permissions when missing (request
 * 123; SettingsFragment toggles the switch on the grant), stores sync, shows the sync type rows,
 * schedules the media job and, until initialMediaSync is set, asks whether to upload the media
 * already on the phone. Off: stores it, hides the rows and cancels the job.
 */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final SettingsFragment fragment;

    public SwitchChangeListener(int index, SettingsFragment fragment) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Context context = fragment.requireContext();
        if (isChecked) {
            // From API 33, media reads need READ_MEDIA_IMAGES and READ_MEDIA_VIDEO; below that,
            // READ_EXTERNAL_STORAGE covers both.
            String[] permissions = Build.VERSION.SDK_INT >= 33
                    ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                    : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    // Set back while the listener is running, so this does not call it again.
                    button.setChecked(false);
                    // All the permissions are requested together, even those already granted, as
                    // soon as any one is missing.
                    fragment.requestPermissions(permissions, 123);
                    return;
                }
            }
        }
        SharedPreferences preferences = AppPreferences.sharedPreferences;
        // apply() writes to disk in the background, but the value is in memory at once, so later
        // reads see it.
        preferences.edit().putBoolean("sync", isChecked).apply();
        fragment.setSyncTypeVisible(isChecked);
        // The content job exists only from API 24; below that, only the preference and the rows
        // change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isChecked) {
                MediaHelper.scheduleMediaContentJob(context);
            } else {
                JobSchedulerHelper.cancelJob((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE));
            }
        }
        // The question is asked on every turn-on until initialMediaSync is true.
        if (isChecked && !preferences.getBoolean("initialMediaSync", false)) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.settings_initial_sync_message)
                    .setPositiveButton(android.R.string.yes, new SettingsDialogListener(fragment, 3))
                    .setNegativeButton(android.R.string.no, new SyncConfirmListener())
                    .show();
        }
    }
}
