/*
 * Reads the quick-save file for the current game from the saves folder and hands its bytes to the
 * retro view. It then passes the load result to StateLoadedCoroutine on the main thread.
 */
package emulator.retro

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class LoadStateCoroutine(private val controller: RetroController) {
    suspend fun run() {
        try {
            val statesFolder = File(controller.context?.filesDir, "saves")
            val stateFile = File(statesFolder, "quick-${controller.gameName}.state")
            // A missing file means nothing happens; read or unserialize errors are caught and
            // logged.
            if (stateFile.exists()) {
                val bytes = stateFile.readBytes()
                val loaded = controller.retroView!!.unserializeState(bytes)
                // Continue on the main thread with the load result.
                withContext(Dispatchers.Main) { StateLoadedCoroutine(loaded, controller).run() }
            }
        } catch (e: Exception) {
            Log.e("sram", "state save failed", e)
        }
    }
}
