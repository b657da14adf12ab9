package activity.result

import androidx.lifecycle.Lifecycle

/**
 * Pairs a lifecycle with list b. The list starts empty and holds any type.
 */
class f(
    val lifecycle: Lifecycle,
) {
    val b = ArrayList<Any>()
}
