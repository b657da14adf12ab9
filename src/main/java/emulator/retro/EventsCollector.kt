/*
 * Forwards retroView's glRetroEvents flow to EventsSink, collecting only while the lifecycle is
 * resumed; retroView must already be set.
 */
package emulator.retro

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

class EventsCollector(private val controller: RetroController) {
    suspend fun run() {
        controller.retroView!!.glRetroEvents
            .flowWithLifecycle(controller.lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
            .collect(EventsSink)
    }
}
