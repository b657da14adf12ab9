/*
 * Starts a coroutine in the given scope and context by delegating directly to launch, with the
 * default start mode.
 */
package async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

object Launcher {
    /**
     * Starts block in scope on context. mask only tells which defaults the caller left out.
     */
    fun launch(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(context, block = block)
}
