package app.component;

/** The app's in-memory cache, as AppComponent hands it out. */
public interface AppMemoryCache {
}
