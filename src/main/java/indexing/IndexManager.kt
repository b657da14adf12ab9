/*
 * Global index switch and entries. refresh replaces the entries with the cached indexList, or with
 * an empty set.
 */
package indexing

import core.SettingsStore
import sdk.Sdk

object IndexManager {
    val instance = this
    var enabled = false
    var entries = HashSet<String>()

    /**
     * Reads the settings' indexList into entries.
     */
    fun refresh() {
        entries = SettingsStore.query(Sdk.getAppId(), false)?.indexList ?: HashSet()
    }
}
