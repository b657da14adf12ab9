/*
 * Moves one key's registration in and out of the registry as its owner's lifecycle changes. On
 * start it installs the callback, then delivers a parsed pending result before a saved raw one, so
 * a key holding both gets two calls in that order. On stop it removes only the live callback and
 * leaves the code and observers, so results arriving meanwhile are parked. On destroy it drops
 * everything for the key.
 */
package activity.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Follows the lifecycle of one key's registration. ON_START registers and delivers waiting
 * results, ON_STOP unregisters and ON_DESTROY calls registry.unregister(key).
 */
class RegistrationObserver(
    val registry: ActivityResultRegistry,
    val key: String,
    val callback: ActivityResultCallback,
    val contract: ActivityResultContract,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_START == event) {
            val savedResults = registry.savedResults
            val pendingResults = registry.pendingResults
            // The callback is registered under key before any waiting result is handed over.
            registry.keyToCallback[key] = CallbackAndContract(callback, contract)
            if (pendingResults.containsKey(key)) {
                val pendingResult = pendingResults[key]
                // The pending result is removed before the callback runs, so it is delivered only
                // once.
                pendingResults.remove(key)
                callback.onActivityResult(pendingResult)
            }
            // The cast means a parcelable of another type under this key throws
            // ClassCastException.
            val savedResult = BundleParcels.get(key, savedResults) as ActivityResult?
            if (savedResult != null) {
                // The saved result is removed as well, so a later ON_START does not deliver it
                // again.
                savedResults.remove(key)
                val resultCode = savedResult.resultCode
                val data = savedResult.data
                // A saved result is parsed now, with this observer's contract, not with whatever
                // contract was live when the result arrived.
                callback.onActivityResult(contract.parseResult(resultCode, data))
            }
        } else if (Lifecycle.Event.ON_STOP == event) {
            // The key's code stays mapped, so dispatchResult still returns true and parks results
            // until the next start.
            registry.keyToCallback.remove(key)
        } else if (Lifecycle.Event.ON_DESTROY == event) {
            // unregister also removes this observer, and any others for the key, from the
            // lifecycle.
            registry.unregister(key)
        }
    }
}
