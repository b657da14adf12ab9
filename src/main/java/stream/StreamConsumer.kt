/*
 * Consumes one value and may throw IOException, which is declared for Java callers.
 */
package stream

import java.io.IOException

interface StreamConsumer {
    @Throws(IOException::class)
    fun accept(value: Any?)
}
