/*
 * Suspend block that Launcher can start. It runs LoadStateCoroutine for the controller it holds,
 * whatever scope invokes it.
 */
package emulator

import emulator.retro.LoadStateCoroutine
import emulator.retro.RetroController
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Loads the controller's quick state, as a block for Launcher.
 */
class SessionLaunchJob(private val controller: RetroController, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = LoadStateCoroutine(controller).run()
}
