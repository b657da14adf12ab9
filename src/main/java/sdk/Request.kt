/*
 * Describes and performs one JSON call to the SDK server. send queues run on Sdk's shared
 * executor. run performs the call on the current thread and gives the callback either the parsed
 * body or the exception, never both.
 */
package sdk

import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * One call to the SDK's web server at Sdk.serverUrl + "/" + path.
 */
class Request(
    val token: String?,
    val path: String,
    val body: JSONObject?,
    val verb: HttpVerb,
    val callback: Callback?,
) {
    fun interface Callback {
        /**
         * Gets the parsed response, or the error when the call failed.
         */
        fun onCompleted(response: JSONObject?, error: Exception?)
    }

    /**
     * Performs the call on Sdk's executor.
     */
    fun send() = Sdk.getExecutor().execute { run() }

    /**
     * Performs the call on this thread and hands the outcome to the callback.
     */
    fun run() {
        // Any exception from connecting, writing, a status outside 2xx or parsing ends up in the
        // error branch.
        val response = try {
            call()
        } catch (e: Exception) {
            callback?.onCompleted(null, e)
            // Returning here keeps the success call below from also firing.
            return
        }
        callback?.onCompleted(response, null)
    }

    private fun call(): JSONObject {
        // The path is appended after a slash without encoding. Example: serverUrl S and path a/b
        // give S/a/b.
        val connection = URL("${Sdk.serverUrl}/$path").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = verb.name
            if (body != null) {
                // Output is enabled only when a body exists, so a call without a body writes
                // nothing.
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            // The status is checked before reading, because the input stream throws for an error
            // status.
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for $this")
            return JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            // Disconnects on success and on failure alike.
            connection.disconnect()
        }
    }

    /**
     * This text also appears in the IOException message for a bad status.
     */
    override fun toString() = "{Request: $verb $path}"
}
