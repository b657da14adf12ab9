package N0

import android.content.Intent

/**
 * Turns an activity's result code and data into the result a callback receives.
 */
fun interface i_2 {
    fun parseResult(resultCode: Int, intent: Intent?): Any?
}
