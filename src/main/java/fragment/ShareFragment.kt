package fragment

/** The main screen's fragment that is asked to handle back first. */
interface ShareFragment {
    /** False when there is nothing left to step back, so the activity handles it. */
    fun handleBackPressed(): Boolean
}
