/*
 * Collector that logs each emitted error code at error level under the retro tag.
 */
package emulator.retro

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

object ErrorsSink : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        Log.e("retro", "error code: $value")
    }
}
