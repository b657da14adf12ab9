package activity.result

import D0.j_2
import X.O_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import c.k_2

/**
 * Follows the lifecycle of one key's registration. ON_START registers and delivers waiting
 * results, ON_STOP unregisters and ON_DESTROY calls d.e(key).
 */
class d_2(
    val d: k_2,
    val key: String,
    val callback: N0.e_2,
    val contract: O_2,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_START == event) {
            val savedInstanceState = d.g
            val pendingResults = d.f_2
            // The callback is registered under key before any waiting result is handed over.
            d.e_3[key] = e_2(callback, contract)
            if (pendingResults.containsKey(key)) {
                val o = pendingResults[key]
                // The pending result is removed before the callback runs, so it is delivered only
                // once.
                pendingResults.remove(key)
                callback.b(o)
            }
            val parsedActivityResult = j_2.h(key, savedInstanceState) as ActivityResult?
            if (parsedActivityResult != null) {
                // The saved result is removed as well, so a later ON_START does not deliver it
                // again.
                savedInstanceState.remove(key)
                val resultCode = parsedActivityResult.resultCode
                val data = parsedActivityResult.data
                callback.b(contract.parseResult(resultCode, data))
            }
        } else if (Lifecycle.Event.ON_STOP == event) {
            d.e_3.remove(key)
        } else if (Lifecycle.Event.ON_DESTROY == event) {
            d.e(key)
        }
    }
}
