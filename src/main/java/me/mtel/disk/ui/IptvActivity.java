package me.mtel.disk.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.actions.BaseActivity;
import app.ui.actions.IptvCodeCoroutine;

import com.google.android.material.button.MaterialButton;

import java.util.LinkedHashMap;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import listeners.IndexedClickListener;

import me.mtel.disk.R;

/**
 * IPTV code screen
 */
public final class IptvActivity extends BaseActivity {
   public final LinkedHashMap viewCache = new LinkedHashMap();

   /** Takes view from current layout by id from cache or by find view method */
   public final View getCachedView(int id) {
      Integer key = id;
      LinkedHashMap cache = this.viewCache;
      View view = (View)cache.get(key);
      if (view == null) {
         view = this.findViewById(id);
         if (view != null) {
            // Only found views are cached, so a missing id is searched again on every call.
            cache.put(key, view);
         }
      }

      return view;
   }

   /** Launches the IPTV code creation coroutine in the activity's lifecycle scope */
   public final void startCodeCreation() {
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IptvCodeCoroutine(this));
   }

   /** Method is run on activity creation */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_iptv);
      setSupportActionBar((Toolbar)findViewById(R.id.iptv_toolbar));
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }
      // The button comes from the cache, so it must exist in activity_iptv or setting the listener
      // throws.
      MaterialButton iptvCreateButton = (MaterialButton)getCachedView(R.id.iptv_create_code);
      iptvCreateButton.setOnClickListener(new IndexedClickListener(3, this));
   }

   /** Closes the screen when the toolbar's home button is pressed */
   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // Returning true marks the item handled, so the superclass never sees it.
      if (item.getItemId() == android.R.id.home) {
         finish();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }
}
