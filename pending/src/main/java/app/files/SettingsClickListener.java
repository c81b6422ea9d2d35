package app.files;

import android.content.SharedPreferences;
import android.view.View;

import compat.AlertParams;
import dialog.DialogBuilder;
import intrinsics.Checks;
import me.mtel.disk.R;
import prefs.AppPreferences;

/**
 * index picks the dialog: 0 sync type, 1 connection, anything else theme. Each passes a different
 * SettingsDialogListener index (2, 0, 1), which decides what the choice writes.
 */
public final class SettingsClickListener implements View.OnClickListener {

    public final int index; public final SettingsFragment fragment;
    public SettingsClickListener(final SettingsFragment fragment, final int index) {
        this.index = index; this.fragment = fragment;
    }

    // android.view.View.OnClickListener Implementation
    @Override
    public void onClick(final View view) {
        switch (this.index) {
            case 0:
                Checks.checkNotNullParameter(this.fragment, "this$0");
                // Show sync type options
                String[] syncFabOptions = new String[]{this.fragment.t(R.string.settings_sync_type_photos),
                        this.fragment.t(R.string.settings_sync_type_photos_video)};
                SharedPreferences syncPreferences = AppPreferences.sharedPreferences;
                if (syncPreferences == null) {
                    Checks.throwUninitializedPropertyAccess("sharedPreferences");
                    throw null;
                }
                // Option 0 is photos only, so a true syncPhotoOnly checks item 0. True is also the
                // default when the key is unset, and false checks item 1. This order must match
                // SettingsDialogListener case 2, which stores which == 0.
                final int checkedSyncFab = !syncPreferences.getBoolean("syncPhotoOnly", true) ? 1 : 0;
                DialogBuilder syncFabDialog = new DialogBuilder(this.fragment.V());
                syncFabDialog.setTitleResource(R.string.settings_sync_type_title);
                syncFabDialog.setMessage(null);
                SettingsDialogListener syncFabListener = new SettingsDialogListener(this.fragment, 2);
                AlertParams syncFabParams = (AlertParams) syncFabDialog.params;
                syncFabParams.items = syncFabOptions;
                syncFabParams.onClickListener = syncFabListener;
                syncFabParams.checkedItem = checkedSyncFab;
                syncFabParams.isSingleChoice = true;
                syncFabDialog.show();
                break;
            case 1:
                Checks.checkNotNullParameter(this.fragment, "this$0");
                // Show connection settings options
                String[] connectionOptions = new String[]{this.fragment.t(R.string.settings_connection_wifi),
                        this.fragment.t(R.string.settings_connection_wifi_data)};
                SharedPreferences connectionPreferences = AppPreferences.sharedPreferences;
                if (connectionPreferences == null) {
                    Checks.throwUninitializedPropertyAccess("sharedPreferences");
                    throw null;
                }
                // Option 0 is Wi-Fi only, so a false syncWifiOnly checks item 1. False is also the
                // default when the key is unset. This order must match SettingsDialogListener case
                // 0, which stores which == 0.
                final int checkedConnection = !connectionPreferences.getBoolean("syncWifiOnly", false) ? 1 : 0;
                DialogBuilder connectionDialog = new DialogBuilder(this.fragment.V());
                connectionDialog.setTitleResource(R.string.settings_connection_title);
                connectionDialog.setMessage(null);
                SettingsDialogListener connectionListener = new SettingsDialogListener(this.fragment, 0);
                AlertParams connectionParams = (AlertParams) connectionDialog.params;
                connectionParams.items = connectionOptions;
                connectionParams.onClickListener = connectionListener;
                connectionParams.checkedItem = checkedConnection;
                connectionParams.isSingleChoice = true;
                connectionDialog.show();
                break;
            default:
                Checks.checkNotNullParameter(this.fragment, "this$0");
                // Show theme selection options
                DialogBuilder themeDialog = new DialogBuilder(this.fragment.V());
                themeDialog.setTitle(this.fragment.t(R.string.settings_theme_choose_title));
                // themeIndex, rewritten by SettingsDialogListener case 1, preselects the last
                // chosen theme in the same label order.
                String[] themeLabels = this.fragment.themeLabels;
                int themeIndex = this.fragment.themeIndex;
                SettingsDialogListener themeListener = new SettingsDialogListener(this.fragment, 1);
                AlertParams themeParams = (AlertParams) themeDialog.params;
                themeParams.items = themeLabels;
                themeParams.onClickListener = themeListener;
                themeParams.checkedItem = themeIndex;
                themeParams.isSingleChoice = true;
                themeDialog.show();
                break;
        }
    }

}
