/*
 * Decides each toggle from the cached settings alone, then passes the decision to a callback.
 */
package core

import sdk.Sdk

object Features {
    /**
     * A flag is on when the app's cached settings list its name under "features".
     */
    fun isEnabled(flag: FeatureFlag): Boolean =
        SettingsStore.query(Sdk.getAppId(), false)?.features?.contains(flag.name) == true

    /**
     * When no settings are cached, the callback receives false.
     */
    fun check(flag: FeatureFlag, callback: ToggleCallback) = callback.setEnabled(isEnabled(flag))
}
