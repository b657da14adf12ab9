/*
 * Maps long ids to platform views, which the web view factory looks up.
 */
package webview

import android.util.LongSparseArray
import io.flutter.plugin.platform.PlatformView

/**
 * The web view instances the Flutter side created, by id.
 */
class InstanceManager {
    val instances = LongSparseArray<PlatformView>()
}
