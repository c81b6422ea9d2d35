/*
 * Wraps the fragment's loadImages as a suspend function of the scope, so a launch can take it as a
 * value.
 */
package app.files

import kotlinx.coroutines.CoroutineScope

/** What MediaListFragment launches on its lifecycle: the media tab's images (loadImages). */
class MediaLoadTask(private val fragment: MediaListFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.loadImages(scope)
}
