/*
 * Shows a WebView under a toolbar whose Up button finishes the screen. onCreate sets up the
 * WebView the same way the help screen does: a default Chrome client, a PageWebViewClient,
 * JavaScript and DOM storage, and WebSettingsHelper on API 21 and newer. Unlike the help screen,
 * it loads no URL itself. Instead it calls loadDiskData, which launches MyDiskUrlCoroutine with
 * this activity in the lifecycle scope.
 */
package me.mtel.disk.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.actions.BaseActivity;
import actions.PageWebViewClient;
import app.ui.actions.MyDiskUrlCoroutine;

import compat.WebSettingsHelper;

import java.util.LinkedHashMap;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import me.mtel.disk.R;

public final class MyDiskActivity extends BaseActivity {
   /**
    * Caches views by id once findViewById finds them. Ids that are not found are not stored and
    * are searched again.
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

   /**
    * Each call launches a separate coroutine. Earlier ones keep running until they end or the
    * lifecycle scope is cancelled when the activity is destroyed.
    */
   public final void loadDiskData() {
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MyDiskUrlCoroutine(this));
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_my_disk);
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.my_disk_toolbar));
      ActionBar supportActionBar = this.getSupportActionBar();
      if (supportActionBar != null) {
         supportActionBar.setDisplayHomeAsUpEnabled(true);
      }

      WebView webView = (WebView)this.getCachedView(R.id.my_disk_web_view);
      webView.setWebChromeClient(new WebChromeClient());
      // The second argument here is 1, where HelpActivity passes 0. That is the only difference in
      // how the two screens set up their WebView.
      webView.setWebViewClient(new PageWebViewClient(this, 1));
      WebSettings webViewSettings = webView.getSettings();
      webViewSettings.setJavaScriptEnabled(true);
      webViewSettings.setDomStorageEnabled(true);
      // On versions older than API 21 only JavaScript and DOM storage are set.
      if (Build.VERSION.SDK_INT >= 21) {
         WebSettingsHelper.setWebSettings(webView.getSettings());
      }

      // Launched last, after the WebView has been fully configured.
      this.loadDiskData();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // The toolbar Up button arrives as android.R.id.home and closes the screen. Every other item
      // goes to the base class.
      if (item.getItemId() != android.R.id.home) {
         return super.onOptionsItemSelected(item);
      } else {
         this.finish();
         return true;
      }
   }
}
