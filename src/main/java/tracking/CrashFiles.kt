/*
 * Writes crash reports as JSON files into a crash_reports folder under the app's files directory.
 * These are the files ModeFileFilter selects.
 */
package tracking

import android.util.Log
import org.json.JSONObject
import sdk.Sdk
import java.io.File

object CrashFiles {
    const val PREFIX = "crash_report_"

    /**
     * The crash report folder in the app's storage, or null before Sdk has a context.
     */
    fun getDirectory(): File? = Sdk.applicationContext?.let { File(it.filesDir, "crash_reports") }

    /**
     * Saves e as a crash report file: its reason and call stack as JSON.
     */
    fun write(e: Throwable) {
        // Without an Sdk context, the report is dropped without notice.
        val directory = getDirectory() ?: return
        // Calling mkdirs here means a folder deleted since prepare is created again.
        directory.mkdirs()
        val report = JSONObject().put("reason", e.toString()).put("callstack", Log.getStackTraceString(e))
        // Each file name carries the current nanoTime. Example: crash_report_123456789.json.
        File(directory, "$PREFIX${System.nanoTime()}.json").writeText(report.toString())
    }
}
