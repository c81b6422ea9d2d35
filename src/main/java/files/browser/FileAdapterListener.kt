package files.browser

/** What FileAdapter's rows report to: the file browser (FileBrowserFragment), held weakly. */
interface FileAdapterListener
