/*
 * Receives the on/off decision that Features.check computes for one flag.
 */
package core

fun interface ToggleCallback {
    fun setEnabled(enabled: Boolean)
}
