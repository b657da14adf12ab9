/*
 * Forwards retroView's glRetroErrors flow to ErrorsSink, collecting only while the lifecycle is
 * resumed; retroView must already be set.
 */
package emulator.retro

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

class ErrorsCollector(private val controller: RetroController) {
    suspend fun run() {
        controller.retroView!!.glRetroErrors
            .flowWithLifecycle(controller.lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
            .collect(ErrorsSink)
    }
}
