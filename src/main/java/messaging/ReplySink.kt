/*
 * Receives the reply to one channel message, which may be null.
 */
package messaging

fun interface ReplySink {
    fun send(reply: Any?)
}
