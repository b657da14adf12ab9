/*
 * Global pair filter holding two sets that are filled from the same cached settings.
 */
package filters

import core.SettingsStore
import sdk.Sdk

object PairFilter {
    val instance = this
    var enabled = false
    var entries = HashSet<String>()
    var extraEntries = HashSet<String>()

    /**
     * Reads the settings' pairList into entries and pairExtraList into extraEntries.
     */
    fun load() {
        // A single query feeds both sets, so they come from the same read, and with no cache both
        // become empty.
        val settings = SettingsStore.query(Sdk.getAppId(), false)
        entries = settings?.pairList ?: HashSet()
        extraEntries = settings?.pairExtraList ?: HashSet()
    }
}
