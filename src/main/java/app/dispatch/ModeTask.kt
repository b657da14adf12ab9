/*
 * Runnable that switches one global toggle on, picked by the mode it was built with. Any other
 * mode does nothing.
 */
package app.dispatch

import autolog.AutoLogger
import suggestions.SuggestionManager

/**
 * Mode 4 turns automatic logging on, mode 9 the suggestion manager.
 */
class ModeTask(private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            4 -> AutoLogger.enabled = true
            9 -> SuggestionManager.enabled = true
        }
    }
}
