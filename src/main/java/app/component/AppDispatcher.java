package app.component;

/** The app's dispatcher, as AppComponent hands it out. */
public interface AppDispatcher {
}
