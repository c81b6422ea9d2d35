/*
 * Maps each bottom-navigation tab to a newly created fragment that is swapped into the activity's
 * main frame, and sends any other item to a separate activity; the boolean result tells the view
 * whether to mark the tapped item selected.
 */
package navigation;

import android.content.Intent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.files.AccountFragment;
import app.files.FileBrowserFragment;
import app.files.MediaListFragment;
import app.files.SettingsFragment;
import me.mtel.disk.R;
import me.mtel.disk.ui.IptvActivity;
import me.mtel.disk.ui.MainActivity;

/** The main screen's bottom navigation: shows the chosen screen in main_frame; IPTV opens its own screen. */
public final class NavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Source of both the fragment manager and the context used to launch the IPTV activity.
     */
    public final MainActivity activity;

    public NavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            // A new instance is built on every tap, so returning to a tab does not reuse its
            // earlier fragment.
            fragment = new FileBrowserFragment();
        } else if (id == R.id.nav_media) {
            fragment = new MediaListFragment();
        } else if (id == R.id.nav_settings) {
            fragment = new SettingsFragment();
        } else if (id == R.id.nav_account) {
            fragment = new AccountFragment();
        } else {
            // IPTV is a screen of its own, so the selected tab stays
            activity.startActivity(new Intent(activity, IptvActivity.class));
            return false;
        }
        // replace removes whatever fragment currently sits in main_frame before adding the new
        // one; commit schedules the transaction rather than running it immediately.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
        // True makes the view highlight the tapped item.
        return true;
    }
}
