/*
 * Returns true on Android 8.0, API level 26, or later.
 */
package platform

import android.os.Build

object PlatformCheck {
    fun isSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
