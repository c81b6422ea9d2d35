package app.files;

import androidx.appcompat.widget.m3_2;

/**
 * Keeps only the fragment it was created for.
 */
public final class NavigationListener implements m3_2 {
  
  public final FilesFragment fragment;
  
  public NavigationListener(FilesFragment fragment) {
    this.fragment = fragment;
  }
}
