/*
 * Reads cached per-app settings JSON from private SharedPreferences and wraps it in Settings,
 * whose getters read the JSON again on every access. Nothing here fetches settings or writes the
 * cache.
 */
package core

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import sdk.Sdk

/**
 * The app settings the SDK cached, as JSON under the app id in its SharedPreferences.
 */
object SettingsStore {
    /**
     * The file name of the preferences; changing it would leave the existing cache unread.
     */
    const val PREFERENCES = "sdk.settings"

    /**
     * Only the cache is read: null when nothing is cached for appId.
     */
    fun query(appId: String?, forceRequest: Boolean): Settings? {
        // Sdk.getContext throws if Sdk.initialize has not run yet.
        val preferences = Sdk.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        // Cached text that is not valid JSON makes the JSONObject constructor throw JSONException.
        return preferences.getString(appId, null)?.let { Settings(JSONObject(it)) }
    }
}

/**
 * One app's settings; each property reads the JSON key of the same name.
 */
class Settings(private val json: JSONObject) {
    val features get() = strings("features")
    val uploadBlocked get() = json.optBoolean("uploadBlocked")
    /**
     * Unlike the other array getters, a missing nameList gives an empty array rather than null.
     */
    val nameList: JSONArray get() = json.optJSONArray("nameList") ?: JSONArray()
    val ruleList: JSONArray? get() = json.optJSONArray("ruleList")
    val configData: JSONObject? get() = json.optJSONObject("configData")
    val paramList: JSONArray? get() = json.optJSONArray("paramList")
    val eventList get() = strings("eventList")
    val filterList get() = strings("filterList")
    val pairList get() = strings("pairList")
    val pairExtraList get() = strings("pairExtraList")
    val indexList get() = strings("indexList")
    val managedParams get() = strings("managedParams")
    val trackingList get() = strings("trackingList")
    val signalList get() = strings("signalList")

    /**
     * A missing key or a key that is not an array gives an empty set, so these getters never
     * return null.
     */
    private fun strings(key: String) = CoreUtils.toStringSet(json.optJSONArray(key)) ?: HashSet()
}
