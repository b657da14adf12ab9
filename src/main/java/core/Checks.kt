/*
 * Precondition helper: an empty batch throws IllegalArgumentException with a fixed message.
 */
package core

import sdk.RequestBatch

object Checks {
    fun requireRequests(batch: RequestBatch) = require(batch.isNotEmpty()) { "A batch needs at least one request" }
}
