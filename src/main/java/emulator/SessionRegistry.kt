/*
 * Looks up a controller by player id in RetroControllers; an unknown id gives null.
 */
package emulator

import emulator.retro.RetroController
import emulator.retro.RetroControllers

object SessionRegistry {
    fun find(id: Int): RetroController? = RetroControllers.controllers[id]
}
