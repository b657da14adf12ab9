/*
 * Global event filter. load replaces entries with the cached eventList, or with an empty set when
 * nothing is cached.
 */
package filters

import core.SettingsStore
import sdk.Sdk

object EventFilter {
    val instance = this
    var enabled = false
    var entries = HashSet<String>()

    /**
     * Reads the settings' eventList into entries.
     */
    fun load() {
        entries = SettingsStore.query(Sdk.getAppId(), false)?.eventList ?: HashSet()
    }
}
