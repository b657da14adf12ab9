/*
 * Holds the volatile automatic-logging switch and its getter.
 */
package sdk

object SdkFlags {
    /**
     * Automatic logging; on unless the app sets it off.
     */
    @Volatile
    var active = true

    fun isActive() = active
}
