/*
 * Exposes the shared dispatcher, preferences store and in-memory cache to whoever holds the
 * component.
 */
package app.component;

import prefs.AppPreferences;

public interface AppComponent {
    AppDispatcher getDispatcher();
    AppPreferences getPreferences();
    AppMemoryCache getMemoryCache();
}
