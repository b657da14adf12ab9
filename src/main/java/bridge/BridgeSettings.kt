/*
 * Process-wide volatile holders for the last bridge settings and for the crash-shield switch.
 */
package bridge

object BridgeSettings {
    /**
     * The cloud bridge settings the server last answered, or null before any answer.
     */
    @Volatile
    var settings: org.json.JSONObject? = null

    @Volatile
    var crashShield = false
}
