/*
 * Holds the signal names. start replaces them with the cached signalList, or with an empty set.
 */
package signals

import core.SettingsStore
import sdk.Sdk

object SignalCollector {
    var entries = HashSet<String>()

    /**
     * Reads the settings' signalList into entries.
     */
    fun start() {
        entries = SettingsStore.query(Sdk.getAppId(), false)?.signalList ?: HashSet()
    }
}
