/*
 * Handler for one channel message, which answers through the given ReplySink.
 */
package channel

import messaging.ReplySink

fun interface MessageListener {
    fun onMethodCall(message: Any?, reply: ReplySink)
}
