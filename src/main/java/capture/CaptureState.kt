/*
 * Holds one process-wide capture switch in an AtomicBoolean, off until something sets it.
 */
package capture

import java.util.concurrent.atomic.AtomicBoolean

object CaptureState {
    val enabled = AtomicBoolean(false)
}
