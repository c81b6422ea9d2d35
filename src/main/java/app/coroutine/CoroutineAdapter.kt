/*
 * Turns either a suspend block or another adapter into a Flow; kind records which, and collect
 * casts source to match. A block-backed instance (kind 0) runs its block against a SafeCollector
 * bound to the collecting coroutine's context. A wrapping instance (kind 1) collects its upstream
 * through a FileListCollector, so adapters can be chained.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import app.files.FileListCollector
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector

class CoroutineAdapter : Flow<Any?> {
	val source: Any
	val kind: Int

	constructor(block: suspend (FlowCollector<Any?>) -> Unit) {
		kind = 0
		source = block
	}

	constructor(upstream: CoroutineAdapter) {
		kind = 1
		source = upstream
	}

	override suspend fun collect(collector: FlowCollector<Any?>) {
		if (kind == 0) {
			val currentContext = coroutineContext
			val safeCollector = SafeCollector(collector, currentContext)
			try {
				@Suppress("UNCHECKED_CAST")
				(source as suspend (FlowCollector<Any?>) -> Unit)(safeCollector)
			} finally {
				// Runs on every exit, including when the block throws.
				safeCollector.releaseIntercepted()
			}
		} else {
			val mappedCollector = FileListCollector(1, collector)
			(source as CoroutineAdapter).collect(mappedCollector)
		}
	}
}
