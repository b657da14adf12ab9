/*
 * Exposes the IO dispatcher as the one shared dispatcher.
 */
package dispatchers

import kotlinx.coroutines.Dispatchers

object DispatcherSet {
    val primary = Dispatchers.IO
}
