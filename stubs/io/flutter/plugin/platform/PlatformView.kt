// Stand-in for the Flutter engine's PlatformView type (the engine is the host and is not rebuilt):
// only the members this project calls.
package io.flutter.plugin.platform

import android.view.View

interface PlatformView {
    fun getView(): View

    fun dispose()
}
