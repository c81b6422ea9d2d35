// A small stand-in for androidx.room:room-ktx (not served by the registry), written from its
// callers: CoroutinesRoom.execute and createFlow, and RoomDatabase.withTransaction.
package androidx.room

import android.os.CancellationSignal
import java.util.concurrent.Callable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class CoroutinesRoom private constructor() {
    companion object {
        /** Runs the query on the database's executor; cancelling the caller cancels the signal. */
        @JvmStatic
        suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, cancellationSignal: CancellationSignal, callable: Callable<R>): R =
            try {
                // Always switches to the database's executor. Room's own execute calls the
                // callable directly on the caller's thread when the database is open and already
                // in a transaction, and otherwise reuses a running transaction's dispatcher.
                withContext(executor(db, inTransaction).asCoroutineDispatcher()) { callable.call() }
            } catch (e: CancellationException) {
                cancellationSignal.cancel()
                throw e
            }

        /** Emits the query's result, then again each time one of the tables changes. */
        @JvmStatic
        fun <R> createFlow(db: RoomDatabase, inTransaction: Boolean, tableNames: Array<String>, callable: Callable<R>): Flow<R> = flow {
            // Conflated: changes made while a query runs ask for one more run, not one each.
            val changes = Channel<Unit>(Channel.CONFLATED)
            val observer = object : InvalidationTracker.Observer(tableNames) {
                override fun onInvalidated(tables: Set<String>) {
                    changes.trySend(Unit)
                }
            }
            val dispatcher = executor(db, inTransaction).asCoroutineDispatcher()
            changes.trySend(Unit)
            withContext(dispatcher) { db.invalidationTracker.addObserver(observer) }
            try {
                for (change in changes) emit(withContext(dispatcher) { callable.call() })
            } finally {
                db.invalidationTracker.removeObserver(observer)
            }
        }

        private fun executor(db: RoomDatabase, inTransaction: Boolean) = if (inTransaction) db.transactionExecutor else db.queryExecutor
    }
}

/** Runs the block in one transaction, on one thread of the database's transaction executor. */
suspend fun <R> RoomDatabase.withTransaction(block: suspend () -> R): R =
    withContext(transactionExecutor.asCoroutineDispatcher()) { runInTransaction(Callable { runBlocking { block() } }) }
