package k2

import android.util.LongSparseArray
import io.flutter.plugin.platform.PlatformView

/**
 * The web view instances the Flutter side created, by id.
 */
class u_2 {
    val a = LongSparseArray<PlatformView>()
}
