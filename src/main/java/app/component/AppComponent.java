package app.component;

import prefs.AppPreferences;
import u4.AppMemoryCache;

public interface AppComponent {
    AppDispatcher getDispatcher();
    AppPreferences getPreferences();
    AppMemoryCache getMemoryCache();
}
