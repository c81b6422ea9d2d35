/*
 * Settings screen over the fragment_settings layout with a sync switch, sync-type and connection
 * buttons, and a theme button. onViewCreated reads the stored flags from
 * AppPreferences.sharedPreferences, sets each control's state or label, and attaches listeners.
 * The theme label comes from finding the current default night mode in themeValues. Views are
 * looked up through findCachedView, whose cache lives only as long as the view. A fully granted
 * permission result for request code 123 flips the sync switch.
 */
package app.files;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import java.util.LinkedHashMap;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import listeners.SwitchChangeListener;
import me.mtel.disk.R;
import me.mtel.disk.ui.widget.CustomSwitchCompat;
import prefs.AppPreferences;

public final class SettingsFragment extends Fragment {
  /**
   * Built in onViewCreated because getString needs an attached fragment; index i labels
   * themeValues[i].
   */
  public String[] themeLabels;
  
  public int themeIndex;
  
  public final Integer[] themeValues;
  
  public final LinkedHashMap viewCache;
  
  public SettingsFragment() {
    super(R.layout.fragment_settings);
    // Stays -1 until onViewCreated reads the current night mode.
    this.themeIndex = -1;
    this.themeLabels = new String[0];
    // Parallel to themeLabels built in onViewCreated. The first entry pairs with the system option from API 29
    // and with the battery option before it; then come dark and light.
    this.themeValues = new Integer[] { Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO };
    this.viewCache = new LinkedHashMap();
  }
  
  /**
   * Shows or hides the sync-type title, description and button together, and GONE also removes
   * them from layout. Call it only while the view exists, since findCachedView returns null
   * without one.
   */
  public final void setSyncTypeVisible(boolean visible) {
    ((TextView) findCachedView(R.id.settings_sync_type_title)).setVisibility(visible ? View.VISIBLE : View.GONE);
    ((TextView) findCachedView(R.id.settings_sync_type_description)).setVisibility(visible ? View.VISIBLE : View.GONE);
    ((MaterialButton) findCachedView(R.id.settings_sync_type_button)).setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  
  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Cleared after the view is gone, so a later view is looked up afresh instead of reusing old
    // View objects.
    this.viewCache.clear();
  }
  
  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Intrinsics.checkNotNullParameter(permissions, "permissions");
    if (requestCode == 123) {
      // 仅当所有请求的权限都已授予时切换同步开关
      boolean allGranted = true;
      for (int grantResult : grantResults) {
        // 0 is PackageManager.PERMISSION_GRANTED. One refusal is enough to skip the toggle:
        // results {0, -1} give false.
        if (grantResult != 0) {
          allGranted = false;
          break;
        }
      }
      // The length check matters because an empty result array, as after a cancelled request,
      // leaves allGranted true.
      if (allGranted && grantResults.length > 0)
        ((CustomSwitchCompat)findCachedView(R.id.settings_sync_switch)).toggle(); 
    }
  }
  
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    this.themeLabels = new String[] {
        getString((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? R.string.settings_theme_option_system : R.string.settings_theme_option_battery),
        getString(R.string.settings_theme_option_dark),
        getString(R.string.settings_theme_option_light) };
    SwitchCompat syncSwitch = (CustomSwitchCompat)findCachedView(R.id.settings_sync_switch);
    SharedPreferences sharedPreferences = AppPreferences.sharedPreferences;
    // AppPreferences.sharedPreferences must be set before this view is created. Each read below
    // repeats the check and throws an uninitialized-property exception if it is not set.
    if (sharedPreferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
      throw null;
    } 
    // setChecked runs before the listener is attached, so restoring the saved state does not fire
    // it.
    syncSwitch.setChecked(sharedPreferences.getBoolean("sync", false));
    ((CustomSwitchCompat)findCachedView(R.id.settings_sync_switch)).setOnCheckedChangeListener(new SwitchChangeListener(1, this));
    // The sync-type rows start visible only when sync is on.
    setSyncTypeVisible(((CustomSwitchCompat)findCachedView(R.id.settings_sync_switch)).isChecked());
    sharedPreferences = AppPreferences.sharedPreferences;
    if (sharedPreferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
      throw null;
    } 
    TextView syncTypeButton;
    int syncTypeText;
    // syncPhotoOnly defaults to true and syncWifiOnly below defaults to false, so with no stored
    // values the buttons show photos only and Wi-Fi plus data.
    if (sharedPreferences.getBoolean("syncPhotoOnly", true)) {
      syncTypeButton = (MaterialButton)findCachedView(R.id.settings_sync_type_button);
      syncTypeText = R.string.settings_sync_type_photos;
    } else {
      syncTypeButton = (MaterialButton)findCachedView(R.id.settings_sync_type_button);
      syncTypeText = R.string.settings_sync_type_photos_video;
    } 
    syncTypeButton.setText(syncTypeText);
    ((MaterialButton)findCachedView(R.id.settings_sync_type_button)).setOnClickListener(new SettingsClickListener(this, 0));
    sharedPreferences = AppPreferences.sharedPreferences;
    if (sharedPreferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
      throw null;
    } 
    TextView connectionButton;
    int connectionText;
    if (sharedPreferences.getBoolean("syncWifiOnly", false)) {
      connectionButton = (MaterialButton)findCachedView(R.id.settings_connection_button);
      connectionText = R.string.settings_connection_wifi;
    } else {
      connectionButton = (MaterialButton)findCachedView(R.id.settings_connection_button);
      connectionText = R.string.settings_connection_wifi_data;
    } 
    connectionButton.setText(connectionText);
    ((MaterialButton)findCachedView(R.id.settings_connection_button)).setOnClickListener(new SettingsClickListener(this, 1));
    // indexOf matches the boxed night mode against themeValues with equals. For example, on API 29
    // or later with MODE_NIGHT_FOLLOW_SYSTEM set, the index is 0 and the system label is shown.
    this.themeIndex = ArraysKt.indexOf(this.themeValues, AppCompatDelegate.getDefaultNightMode());
    ((MaterialButton)findCachedView(R.id.settings_theme_button)).setText(this.themeLabels[this.themeIndex]);
    ((MaterialButton)findCachedView(R.id.settings_theme_button)).setOnClickListener(new SettingsClickListener(this, 2));
  }
  
  /**
   * Only found views are cached. A miss, including when getView() is null, returns null and is retried on
   * the next lookup.
   */
  public final View findCachedView(int id) {
    Integer key = id;
    LinkedHashMap cache = this.viewCache;
    View view = (View)cache.get(key);
    if (view == null) {
      View root = getView();
      if (root != null) {
        view = root.findViewById(id);
        if (view != null) {
          cache.put(id, view);
          return view;
        } 
      } 
      view = null;
    } 
    return view;
  }
}
