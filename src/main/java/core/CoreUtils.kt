/*
 * Helpers for JSON arrays and for cached settings flags.
 */
package core

import org.json.JSONArray
import sdk.Sdk

object CoreUtils {
    /**
     * A null array gives null rather than an empty set, and duplicate strings collapse into one
     * entry.
     */
    fun toStringSet(array: JSONArray?): HashSet<String>? =
        array?.let { (0 until it.length()).mapTo(HashSet()) { i -> it.getString(i) } }

    /**
     * The settings' "uploadBlocked" flag: crash reports are not sent while it is set.
     */
    fun isUploadBlocked(): Boolean = SettingsStore.query(Sdk.getAppId(), false)?.uploadBlocked == true
}
