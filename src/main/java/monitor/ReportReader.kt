/*
 * Loads a crash report file into a Report and keeps the file, so that the file can be deleted
 * later.
 */
package monitor

import org.json.JSONException
import org.json.JSONObject
import java.io.File

object ReportReader {
    fun read(file: File): Report =
        Report(file, try { JSONObject(file.readText()) } catch (e: JSONException) { null })
}

/**
 * A crash report file; it is valid when it holds JSON with a call stack.
 */
class Report(val file: File, private val json: JSONObject?) {
    /**
     * Text that is not valid JSON gives a null json and therefore an invalid report.
     */
    fun isValid() = json?.has("callstack") == true

    /**
     * A report with null json prints as the text "null".
     */
    override fun toString() = json.toString()
}
