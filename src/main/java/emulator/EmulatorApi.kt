/*
 * Host-side API type whose companion builds the channel table.
 */
package emulator

import app.dispatch.ModeHandler
import channel.MessageListener

/**
 * The host API the app gives the Flutter side. Its channel table maps each channel name to the
 * handler of that message.
 */
interface EmulatorApi {
    companion object {
        /**
         * Each call builds a new read-only map, and a name missing from it has no handler. Modes
         * 16 to 20 select the ModeHandler action for each channel.
         */
        fun channels(api: EmulatorApi): Map<String, MessageListener> = mapOf(
            "retro.acknowledge" to ModeHandler(api, 16),
            "retro.sendKeyEvent" to ModeHandler(api, 17),
            "retro.sendMotionEvent" to ModeHandler(api, 18),
            "retro.loadQuickState" to ModeHandler(api, 19),
            "retro.saveQuickState" to ModeHandler(api, 20),
        )
    }
}
