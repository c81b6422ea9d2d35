/*
 * Opens one of three single-choice dialogs on the settings screen, chosen by index: 0 for sync
 * type, 1 for connection, and any other value for theme. Each dialog preselects a row read from
 * the shared preferences or from SettingsFragment's theme fields. The choice goes to a
 * SettingsDialogListener whose index is mapped, not copied: 0 uses listener 2, 1 uses listener 0,
 * and the theme case uses listener 1.
 */
package app.files;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import me.mtel.disk.R;
import prefs.AppPreferences;

public final class SettingsClickListener implements View.OnClickListener {

    public final int index; public final SettingsFragment fragment;
    public SettingsClickListener(final SettingsFragment fragment, final int index) {
        this.index = index; this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        switch (this.index) {
            case 0:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                // Show sync type options
                String[] syncTypeOptions = new String[]{this.fragment.getString(R.string.settings_sync_type_photos),
                        this.fragment.getString(R.string.settings_sync_type_photos_video)};
                // The shared preferences must be initialized before the settings screen is used;
                // otherwise this throws.
                SharedPreferences syncPreferences = AppPreferences.sharedPreferences;
                if (syncPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
                // syncPhotoOnly defaults to true, which checks row 0 (photos); a stored false
                // checks row 1 (photos and video). SettingsDialogListener stores which == 0, so
                // the checked row matches the saved value.
                final int checkedSyncType = !syncPreferences.getBoolean("syncPhotoOnly", true) ? 1 : 0;
                AlertDialog.Builder syncTypeDialog = new AlertDialog.Builder(this.fragment.requireContext());
                syncTypeDialog.setTitle(R.string.settings_sync_type_title);
                // An AlertDialog message would be shown instead of the item list, so the message
                // is left unset.
                syncTypeDialog.setMessage(null);
                SettingsDialogListener syncTypeListener = new SettingsDialogListener(this.fragment, 2);
                syncTypeDialog.setSingleChoiceItems(syncTypeOptions, checkedSyncType, syncTypeListener);
                syncTypeDialog.show();
                break;
            case 1:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                // Show connection settings options
                String[] connectionOptions = new String[]{this.fragment.getString(R.string.settings_connection_wifi),
                        this.fragment.getString(R.string.settings_connection_wifi_data)};
                SharedPreferences connectionPreferences = AppPreferences.sharedPreferences;
                if (connectionPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
                // syncWifiOnly defaults to false, which checks row 1 (Wi-Fi and mobile data); a
                // stored true checks row 0.
                final int checkedConnection = !connectionPreferences.getBoolean("syncWifiOnly", false) ? 1 : 0;
                AlertDialog.Builder connectionDialog = new AlertDialog.Builder(this.fragment.requireContext());
                connectionDialog.setTitle(R.string.settings_connection_title);
                connectionDialog.setMessage(null);
                SettingsDialogListener connectionListener = new SettingsDialogListener(this.fragment, 0);
                connectionDialog.setSingleChoiceItems(connectionOptions, checkedConnection, connectionListener);
                connectionDialog.show();
                break;
            default:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                // Show theme selection options
                AlertDialog.Builder themeDialog = new AlertDialog.Builder(this.fragment.requireContext());
                themeDialog.setTitle(this.fragment.getString(R.string.settings_theme_choose_title));
                String[] themeLabels = this.fragment.themeLabels;
                int themeIndex = this.fragment.themeIndex;
                SettingsDialogListener themeListener = new SettingsDialogListener(this.fragment, 1);
                // The labels and the preselected row come from SettingsFragment, so its themeIndex
                // must point into themeLabels for the current choice to be checked.
                themeDialog.setSingleChoiceItems(themeLabels, themeIndex, themeListener);
                themeDialog.show();
                break;
        }
    }

}
