/*
 * AsyncTask that runs the requests of a batch one after another on its background thread.
 */
package sdk

import android.os.AsyncTask

/**
 * Sends each request of the batch in turn; each response goes to its own request's callback.
 */
@Suppress("DEPRECATION")
class BatchTask(private val batch: RequestBatch) : AsyncTask<Void, Void, Unit>() {
    /**
     * A callback that throws stops the remaining requests, because run catches only exceptions
     * from the call itself.
     */
    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?) = batch.forEach { it.run() }
}
