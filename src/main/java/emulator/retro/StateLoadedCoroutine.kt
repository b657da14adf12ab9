/*
 * Shows a short toast saying whether a quick state load succeeded, using the controller's context.
 */
package emulator.retro

import android.widget.Toast

/**
 * Runs on the main thread once a quick state was read back into the view.
 */
class StateLoadedCoroutine(private val loaded: Boolean, private val controller: RetroController) {
    fun run() {
        val text = if (loaded) "Quick state loaded" else "Quick state could not be loaded"
        Toast.makeText(controller.context, text, Toast.LENGTH_SHORT).show()
    }
}
