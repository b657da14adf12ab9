package D0

import android.os.Bundle
import android.os.Parcelable

object j_2 {
    @Suppress("DEPRECATION")
    fun h(key: String, bundle: Bundle): Parcelable? = bundle.getParcelable(key)
}
