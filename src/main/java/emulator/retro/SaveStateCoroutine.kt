/*
 * Serializes the retro view's state and writes it to saves/quick-<gameName>.state, e.g.
 * saves/quick-game.nes.state, overwriting any earlier quick save; any error is caught and logged.
 */
package emulator.retro

import android.util.Log
import java.io.File
import java.io.FileOutputStream

class SaveStateCoroutine(private val controller: RetroController) {
    suspend fun run() {
        try {
            val saveData = controller.retroView!!.serializeState()
            val statesFolder = File(controller.context?.filesDir, "saves")
            val saveFile = File(statesFolder, "quick-${controller.gameName}.state")
            FileOutputStream(saveFile).use { it.write(saveData) }
        } catch (e: Exception) {
            Log.e("sram", "state save failed")
        }
    }
}
