/*
 * Flow collector that forwards every emitted rumble event to RetroController.rumble, along with
 * the context it holds.
 */
package collectors

import android.content.Context
import com.swordfish.libretrodroid.RumbleEvent
import emulator.retro.RetroController
import kotlinx.coroutines.flow.FlowCollector

class RumbleHandler(
    private val mode: Int,
    private val controller: RetroController,
    private val context: Context,
) : FlowCollector<RumbleEvent> {
    override suspend fun emit(value: RumbleEvent) = controller.rumble(context, value)
}
