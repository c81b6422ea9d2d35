package navigation

/** The main screen's fragment that is asked to handle back first. */
interface BackPressHandler {
    /** False when there is nothing left to step back, so the activity handles it. */
    fun handleBackPressed(): Boolean
}
