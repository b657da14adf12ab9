/*
 * Global parameter switch and entries. load replaces the entries with the cached managedParams, or
 * with an empty set.
 */
package params

import core.SettingsStore
import sdk.Sdk

object ParamManager {
    val instance = this
    var enabled = false
    var entries = HashSet<String>()

    /**
     * Reads the settings' managedParams into entries.
     */
    fun load() {
        entries = SettingsStore.query(Sdk.getAppId(), false)?.managedParams ?: HashSet()
    }
}
