/*
 * Request callback that stores a successful response, even a null one, in BridgeSettings. On error
 * the earlier settings stay in place.
 */
package bridge

import org.json.JSONObject
import sdk.Request

/**
 * Keeps the cloud bridge settings of a successful response; a failed call keeps nothing.
 */
class BridgeCallback(private val mode: Int) : Request.Callback {
    override fun onCompleted(response: JSONObject?, error: Exception?) {
        if (error == null) BridgeSettings.settings = response
    }
}
