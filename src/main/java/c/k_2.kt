package c

import activity.result.ActivityResult
import activity.result.b_2
import activity.result.d_2
import activity.result.e_2
import activity.result.f
import activity.result.g_2
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Registry of result callbacks by key. Results for a key whose owner is not started wait in g
 * (unparsed) or f_2 (parsed) until d_2 hands them over on ON_START.
 */
class k_2 {
    val g = Bundle()
    val f_2 = HashMap<String, Any?>()
    val e_3 = HashMap<String, e_2>()
    private val codeToKey = HashMap<Int, String>()
    private val keyToCode = HashMap<String, Int>()
    private val keyToLifecycle = HashMap<String, f>()

    /**
     * Registers callback under key for owner's lifecycle and returns the key's request code.
     */
    fun register(key: String, owner: LifecycleOwner, contract: N0.i_2, callback: b_2): Int {
        val code = keyToCode.getOrPut(key) { g_2().also { codeToKey[it] = key } }
        val holder = keyToLifecycle.getOrPut(key) { f(owner.lifecycle) }
        val observer = d_2(this, key, callback, contract)
        holder.lifecycle.addObserver(observer)
        holder.b.add(observer)
        return code
    }

    fun e(key: String) {
        keyToCode.remove(key)?.let { codeToKey.remove(it) }
        e_3.remove(key)
        f_2.remove(key)
        g.remove(key)
        keyToLifecycle.remove(key)?.let { holder ->
            holder.b.forEach { holder.lifecycle.removeObserver(it as LifecycleObserver) }
        }
    }

    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val key = codeToKey[requestCode] ?: return false
        val entry = e_3[key]
        if (entry != null) {
            entry.callback.b(entry.contract.parseResult(resultCode, data))
        } else {
            g.putParcelable(key, ActivityResult(data, resultCode))
        }
        return true
    }

    fun dispatchResult(requestCode: Int, result: Any?): Boolean {
        val key = codeToKey[requestCode] ?: return false
        val entry = e_3[key]
        if (entry != null) entry.callback.b(result) else f_2[key] = result
        return true
    }
}
