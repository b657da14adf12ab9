/*
 * Keeps a started flag and an entry set that start refills from this app's stored trackingList, or
 * empties when nothing is stored.
 */
package tracking

import core.SettingsStore
import sdk.Sdk
import java.util.concurrent.atomic.AtomicBoolean

object TrackingManager {
    val started = AtomicBoolean(false)
    var entries = HashSet<String>()

    /**
     * Reads the settings' trackingList into entries.
     */
    fun start() {
        entries = SettingsStore.query(Sdk.getAppId(), false)?.trackingList ?: HashSet()
    }
}
