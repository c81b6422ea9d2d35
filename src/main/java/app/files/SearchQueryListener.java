/*
 * Copies each keystroke of the search field into FileBrowserFragment's filter and reloads the
 * fragment's list.
 */
package app.files;

import androidx.appcompat.widget.SearchView;

/**
 * Keeps only the fragment it was created for. The typed text filters the open folder's list.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
  
  public final FileBrowserFragment fragment;
  
  public SearchQueryListener(FileBrowserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    fragment.filterText = newText;
    fragment.loadFiles();
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Treats a submit as one more change. Returning true keeps SearchView from its default action
    // of launching a search intent.
    return onQueryTextChange(query);
  }
}
