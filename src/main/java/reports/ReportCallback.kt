/*
 * Request callback that deletes the report file only when the call succeeded and the response has
 * success set to true. Otherwise the file stays.
 */
package reports

import monitor.Report
import org.json.JSONObject
import sdk.Request

/**
 * Deletes the report's file once the server took it.
 */
class ReportCallback(private val report: Report, private val mode: Int) : Request.Callback {
    override fun onCompleted(response: JSONObject?, error: Exception?) {
        if (error == null && response?.optBoolean("success") == true) report.file.delete()
    }
}
