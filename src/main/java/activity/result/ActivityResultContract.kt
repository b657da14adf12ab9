/*
 * Single-method converter that the registry and RegistrationObserver apply to a raw result code
 * and Intent before the value reaches a callback.
 */
package activity.result

import android.content.Intent

/**
 * Turns an activity's result code and data into the result a callback receives.
 */
fun interface ActivityResultContract {
    fun parseResult(resultCode: Int, intent: Intent?): Any?
}
