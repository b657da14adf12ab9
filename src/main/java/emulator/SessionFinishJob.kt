/*
 * Suspend block that Launcher can start. It runs SaveStateCoroutine for the controller it holds,
 * whatever scope invokes it.
 */
package emulator

import emulator.retro.RetroController
import emulator.retro.SaveStateCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Saves the controller's quick state, as a block for Launcher.
 */
class SessionFinishJob(private val controller: RetroController, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = SaveStateCoroutine(controller).run()
}
