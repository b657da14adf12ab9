package activity.result

import androidx.lifecycle.r_2

/**
 * Pairs a lifecycle with list b. The list starts empty and holds any type.
 */
class f(
    val lifecycle: r_2,
) {
    val b = ArrayList<Any>()
}
