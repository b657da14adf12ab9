/*
 * Maps string keys to request codes, lifecycles and live callbacks, so that a result arriving by
 * request code reaches the right callback. register assigns or reuses a code and attaches a
 * RegistrationObserver, and that observer fills keyToCallback only while the owner is started.
 * dispatchResult finds the key by its code. Without a live callback it parks the result for the
 * observer to deliver on the next ON_START. unregister clears every map for the key and detaches
 * its observers.
 */
package activity.result

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

/**
 * Registry of result callbacks by key. Results for a key whose owner is not started wait in
 * savedResults (unparsed) or pendingResults (parsed) until RegistrationObserver hands them over
 * on ON_START.
 */
class ActivityResultRegistry {
    /**
     * Raw ActivityResult parcels by key. They are stored when a code-and-Intent result arrives
     * with no live callback, and the contract parses them only on delivery.
     */
    val savedResults = Bundle()
    /**
     * Already-parsed values by key, from the overload that takes a ready value. A null value still
     * counts as waiting, because the observer checks containsKey, not the value.
     */
    val pendingResults = HashMap<String, Any?>()
    /**
     * Holds an entry for a key only between the owner's ON_START and ON_STOP, so the entry's
     * presence decides between immediate delivery and parking.
     */
    val keyToCallback = HashMap<String, CallbackAndContract>()
    /**
     * codeToKey and keyToCode are kept as inverses: register writes both, and unregister removes
     * both.
     */
    private val codeToKey = HashMap<Int, String>()
    private val keyToCode = HashMap<String, Int>()
    /**
     * Holds one container per key. A second register for the same key reuses the lifecycle of the
     * first owner, not the new one.
     */
    private val keyToLifecycle = HashMap<String, LifecycleContainer>()

    /**
     * Registers callback under key for owner's lifecycle and returns the key's request code.
     */
    fun register(key: String, owner: LifecycleOwner, contract: ActivityResultContract, callback: ActivityResultCallback): Int {
        // An existing key keeps its code, while a new key draws a random code and records the
        // reverse mapping. Example: registering "pick" twice returns the same code both times.
        val code = keyToCode.getOrPut(key) { RequestCodeGenerator().also { codeToKey[it] = key } }
        val holder = keyToLifecycle.getOrPut(key) { LifecycleContainer(owner.lifecycle) }
        // Every call adds a new observer, even for a repeated key, so several observers can write
        // keyToCallback for one key and the last ON_START wins.
        val observer = RegistrationObserver(this, key, callback, contract)
        // Adding an observer to a lifecycle that is already started replays the missed events.
        // ON_START, and any waiting result, can therefore reach the callback during this call.
        holder.lifecycle.addObserver(observer)
        // Recorded so that unregister can remove each observer from the lifecycle.
        holder.observers.add(observer)
        return code
    }

    /**
     * Forgets the key completely: its code, its live callback, both kinds of waiting result, and
     * its observers. An unknown key changes nothing.
     */
    fun unregister(key: String) {
        keyToCode.remove(key)?.let { codeToKey.remove(it) }
        keyToCallback.remove(key)
        pendingResults.remove(key)
        savedResults.remove(key)
        keyToLifecycle.remove(key)?.let { holder ->
            holder.observers.forEach { holder.lifecycle.removeObserver(it) }
        }
    }

    /**
     * Returns false, storing nothing, when the request code maps to no key. Otherwise the result
     * is either delivered or parked, and the method returns true.
     */
    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val key = codeToKey[requestCode] ?: return false
        val entry = keyToCallback[key]
        if (entry != null) {
            // With a live callback, the contract parses the result at once.
            entry.callback.onActivityResult(entry.contract.parseResult(resultCode, data))
        } else {
            // Otherwise the unparsed code and Intent are stored, replacing any earlier saved
            // result for the key. RegistrationObserver parses them on the next ON_START.
            savedResults.putParcelable(key, ActivityResult(data, resultCode))
        }
        return true
    }

    /**
     * Looks up the key the same way as the other overload, but the result is already parsed and
     * never passes through a contract.
     */
    fun dispatchResult(requestCode: Int, result: Any?): Boolean {
        val key = codeToKey[requestCode] ?: return false
        val entry = keyToCallback[key]
        // A parked value overwrites an earlier one for the same key.
        if (entry != null) entry.callback.onActivityResult(result) else pendingResults[key] = result
        return true
    }
}
