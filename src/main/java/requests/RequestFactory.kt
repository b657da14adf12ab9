/*
 * Builds a POST Request that has not been sent yet; the caller starts it with send or run.
 */
package requests

import org.json.JSONObject
import sdk.HttpVerb
import sdk.Request

object RequestFactory {
    fun post(token: String?, path: String, json: JSONObject?, callback: Request.Callback?) =
        Request(token, path, json, HttpVerb.POST, callback)
}
