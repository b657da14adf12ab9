/*
 * Process-wide monitor flag held in an AtomicBoolean, false at start.
 */
package monitor

import java.util.concurrent.atomic.AtomicBoolean

object MonitorState {
    val active = AtomicBoolean(false)
}
