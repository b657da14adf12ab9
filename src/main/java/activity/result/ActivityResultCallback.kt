/*
 * Single-method callback that the registry invokes with the parsed or pending result for one key.
 */
package activity.result

/**
 * Receives a result for a registered key.
 */
fun interface ActivityResultCallback {
    fun onActivityResult(result: Any?)
}
