/*
 * Screen that hosts a FileBrowserFragment in one frame, with a toolbar whose Up button closes the
 * screen. The fragment gets the folderChoose argument set to true. Back presses go to the fragment
 * first, which may step up a level. Only when it cannot does the default back handling run.
 */
package me.mtel.disk.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.actions.BaseActivity;

import com.google.android.material.appbar.MaterialToolbar;

import app.files.FileBrowserFragment;

import java.util.LinkedHashMap;

import me.mtel.disk.R;

import navigation.BackNavigable;

public final class FolderChooseActivity extends BaseActivity {
   /**
    * Maps view ids to views already found, so repeated lookups skip findViewById. A view is stored
    * only when found, so an id that is missing is searched again on every call.
    */
   public final LinkedHashMap viewCache = new LinkedHashMap();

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
      ActionBar supportActionBar = this.getSupportActionBar();
      if (supportActionBar != null) {
         supportActionBar.setDisplayHomeAsUpEnabled(true);
      }

      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         // A null title leaves the toolbar showing only the Up arrow.
         actionBar.setTitle((CharSequence)null);
      }

      // Runs only on a fresh start. After recreation the fragment manager restores the fragment
      // that was there, and replacing it again would throw away its restored state.
      if (savedInstanceState == null) {
         Fragment fileBrowserFragment = new FileBrowserFragment();
         Bundle arguments = new Bundle();
         arguments.putBoolean("folderChoose", true);
         fileBrowserFragment.setArguments(arguments);
         FragmentManager fragmentManager = this.getSupportFragmentManager();
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         transaction.replace(R.id.folder_choose_frame, fileBrowserFragment, (String)null);
         transaction.commit();
      }

   }

   @Override
   public final void onBackPressed() {
      Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.folder_choose_frame);
      BackNavigable navigable;
      if (fragment instanceof BackNavigable) {
         navigable = (BackNavigable)fragment;
      } else {
         navigable = null;
      }

      if (navigable != null) {
         // navigateUp returning false means the fragment had no level to go back to, and only then
         // does the activity handle back itself. The cast assumes any BackNavigable found in the
         // frame is a FileBrowserFragment.
         if (!((FileBrowserFragment)navigable).navigateUp()) {
            super.onBackPressed();
         }

      } else {
         super.onBackPressed();
      }
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // The toolbar Up button arrives as android.R.id.home. It finishes this screen rather than
      // going to a parent activity, and every other item goes to the base class.
      if (item.getItemId() != android.R.id.home) {
         return super.onOptionsItemSelected(item);
      } else {
         this.finish();
         return true;
      }
   }
}
