package navigation

/** A screen whose back steps up its own folders first (FileBrowserFragment.navigateUp). */
interface BackNavigable
