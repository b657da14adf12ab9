/*
 * Debug logging helper and crash folder setup.
 */
package logging

import android.util.Log
import sdk.LogCategory
import tracking.CrashFiles

object EventLog {
    fun write(category: LogCategory, tag: String, format: String, vararg args: Any?) {
        // A format that does not match its args throws from String.format.
        Log.d(tag, "$category: ${String.format(format, *args)}")
    }

    /**
     * Makes the crash report folder ready.
     */
    fun prepare() {
        // Before Sdk has a context, nothing is created.
        CrashFiles.getDirectory()?.mkdirs()
    }
}
