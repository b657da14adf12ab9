/*
 * Collector that logs the string form of each emitted event at debug level under the retro tag.
 */
package emulator.retro

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

object EventsSink : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        Log.d("retro", "event: $value")
    }
}
