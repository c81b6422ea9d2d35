/*
 * Help screen that shows a fixed web page in a WebView under a toolbar. The toolbar's Up button
 * finishes the activity. The WebView gets a default Chrome client and a PageWebViewClient, with
 * JavaScript and DOM storage on, plus extra settings from WebSettingsHelper on API 21 and newer.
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

import app.ui.actions.BaseActivity;
import actions.PageWebViewClient;

import compat.WebSettingsHelper;

import java.util.LinkedHashMap;

import me.mtel.disk.R;

public final class HelpActivity extends BaseActivity {
   /**
    * Caches views by id after the first findViewById that finds them. An id that is not found is
    * not stored and is looked up again next time.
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
      this.setContentView(R.layout.activity_help);
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.help_toolbar));
      ActionBar supportActionBar = this.getSupportActionBar();
      if (supportActionBar != null) {
         supportActionBar.setDisplayHomeAsUpEnabled(true);
      }

      WebView webView = (WebView)this.getCachedView(R.id.help_web_view);
      // A WebView with no WebChromeClient ignores page requests such as JavaScript dialogs.
      webView.setWebChromeClient(new WebChromeClient());
      webView.setWebViewClient(new PageWebViewClient(this, 0));
      WebSettings webViewSettings = webView.getSettings();
      webViewSettings.setJavaScriptEnabled(true);
      webViewSettings.setDomStorageEnabled(true);
      // The helper runs only on API 21 and newer. Older versions keep just the two settings made
      // above.
      if (Build.VERSION.SDK_INT >= 21) {
         WebSettingsHelper.setWebSettings(webView.getSettings());
      }

      webView.loadUrl("https://storage.example/app-pages/questions");
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() != android.R.id.home) {
         return super.onOptionsItemSelected(item);
      } else {
         this.finish();
         return true;
      }
   }
}
