/*
 * Global list filter. load replaces entries with the cached filterList, or with an empty set when
 * nothing is cached.
 */
package filters

import core.SettingsStore
import sdk.Sdk

object ListFilter {
    val instance = this
    var enabled = false
    var entries = HashSet<String>()

    /**
     * Reads the settings' filterList into entries.
     */
    fun load() {
        entries = SettingsStore.query(Sdk.getAppId(), false)?.filterList ?: HashSet()
    }
}
