/*
 * Keeps one key's lifecycle together with the observers the registry attached, so that unregister
 * can remove all of them.
 */
package activity.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * Pairs a lifecycle with the observers added to it. The list starts empty.
 */
class LifecycleContainer(
    val lifecycle: Lifecycle,
) {
    val observers = ArrayList<LifecycleObserver>()
}
