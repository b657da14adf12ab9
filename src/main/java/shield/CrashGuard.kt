/*
 * Records the parts that threw so callers can skip them, and writes a crash report for each.
 */
package shield

import tracking.CrashFiles
import java.util.Collections

/**
 * Once enabled, a part that throws is reported in a crash report file and blocked from then on.
 */
object CrashGuard {
    @Volatile
    var enabled = false
    /**
     * A synchronized set, so add and contains calls from different threads do not interleave.
     */
    private val blocked = Collections.synchronizedSet(HashSet<Any?>())

    fun isBlocked(o: Any?): Boolean = o in blocked

    fun report(e: Throwable, o: Any?) {
        // While disabled, nothing is blocked or written.
        if (!enabled) return
        // Null can be added and blocked like any other value.
        blocked.add(o)
        CrashFiles.write(e)
    }
}
