/*
 * Process-wide automatic-logging switch. Because it is volatile, a write is visible to other
 * threads at once.
 */
package autolog

object AutoLogger {
    @Volatile
    var enabled = false
}
