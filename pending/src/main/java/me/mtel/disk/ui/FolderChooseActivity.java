package me.mtel.disk.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.a_2;
import androidx.fragment.app.q0_2;
import androidx.fragment.app.x_2;

import app.ui.actions.BaseActivity;

import com.google.android.material.appbar.MaterialToolbar;

import app.files.FileBrowserFragment;

import java.util.LinkedHashMap;

import me.mtel.disk.R;

import n5.w_2;

import navigation.BackNavigable;

public final class FolderChooseActivity extends BaseActivity {
   public final LinkedHashMap viewCache = new LinkedHashMap();

   /**
    * Looks up a view once and keeps it. A null result is not cached, so a later call tries
    * findViewById again.
    */
   public final View getCachedView(int id) {
      Integer key = id;
      LinkedHashMap cache = this.viewCache;
      View view = (View)cache.get(key);
      if (view == null) {
         view = this.findViewById(id);
         if (view != null) {
            cache.put(key, view);
         }
      }

      return view;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_folder_choose);
      this.setSupportActionBar((MaterialToolbar)this.getCachedView(R.id.folder_choose_toolbar));
      w_2 supportActionBar = this.getSupportActionBar();
      if (supportActionBar != null) {
         supportActionBar.k0(true);
      }

      w_2 actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.v0((CharSequence)null);
      }

      // Runs only on first creation. After a restore the fragment manager already holds the
      // browser fragment, so adding it again would duplicate it.
      if (savedInstanceState == null) {
         x_2 fileBrowserFragment = new FileBrowserFragment();
         Bundle arguments = new Bundle();
         arguments.putBoolean("folderChoose", true);
         fileBrowserFragment.Y(arguments);
         q0_2 fragmentManager = this.q();
         a_2 transaction = new a_2(fragmentManager);
         transaction.e(R.id.folder_choose_frame, fileBrowserFragment, (String)null, 2);
         transaction.d(false);
      }

   }

   @Override
   public final void onBackPressed() {
      // Back first lets the browser step up a folder. The activity handles back only when
      // navigateUp returns false or no such fragment is present.
      x_2 fragment = this.q().C(R.id.folder_choose_frame);
      BackNavigable navigable;
      if (fragment instanceof BackNavigable) {
         navigable = (BackNavigable)fragment;
      } else {
         navigable = null;
      }

      if (navigable != null) {
         if (!((FileBrowserFragment)navigable).navigateUp()) {
            super.onBackPressed();
         }

      } else {
         super.onBackPressed();
      }
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // Any other item goes to the default handling. This id finishes the activity.
      if (item.getItemId() != 16908332) {
         return super.onOptionsItemSelected(item);
      } else {
         this.finish();
         return true;
      }
   }
}
