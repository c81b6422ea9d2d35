package app.files;

import androidx.appcompat.widget.SearchView;

/**
 * Keeps only the fragment it was created for. The typed text filters the open folder's list.
 */
public final class NavigationListener implements SearchView.OnQueryTextListener {
  
  public final FileBrowserFragment fragment;
  
  public NavigationListener(FileBrowserFragment fragment) {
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
    return onQueryTextChange(query);
  }
}
