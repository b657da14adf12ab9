/*
 * Reads a parcelable from a bundle by key through the untyped getter; an absent key gives null.
 */
package activity.result

import android.os.Bundle
import android.os.Parcelable

object BundleParcels {
    @Suppress("DEPRECATION")
    fun get(key: String, bundle: Bundle): Parcelable? = bundle.getParcelable(key)
}
