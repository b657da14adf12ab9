/*
 * Feeds retroView's rumble events into a RumbleHandler while the lifecycle owner is resumed,
 * stopping collection below that state; retroView must already be set.
 */
package emulator.retro

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import collectors.RumbleHandler

class RumbleCollector(
    private val controller: RetroController,
    private val context: Context,
) {
    suspend fun run() {
        controller.retroView!!.rumbleEvents
            .flowWithLifecycle(controller.lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
            .collect(RumbleHandler(1, controller, context))
    }
}
