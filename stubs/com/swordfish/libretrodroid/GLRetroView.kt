// Stand-in for LibretroDroid's game view (an emulator core and GL renderer, not rebuilt). It runs
// no emulation: it keeps the last input it was sent and a state that serialize/unserialize read
// and write, and a caller can emit into its flows.
package com.swordfish.libretrodroid

import android.content.Context
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import kotlinx.coroutines.flow.MutableSharedFlow

class GLRetroView(context: Context, val data: GLRetroViewData) : View(context), DefaultLifecycleObserver {
    val glRetroEvents = MutableSharedFlow<Any>(extraBufferCapacity = 16)
    val glRetroErrors = MutableSharedFlow<Int>(extraBufferCapacity = 16)
    val rumbleEvents = MutableSharedFlow<RumbleEvent>(extraBufferCapacity = 16)
    var lastKeyEvent: Pair<Int, Int>? = null
    var lastMotionEvent: Triple<Int, Float, Float>? = null
    var destroyed = false
    private var state = ByteArray(0)

    // No renderer runs, so there is nothing to pause.
    fun onPause() {}

    fun onDestroy() {
        destroyed = true
    }

    fun sendKeyEvent(action: Int, keyCode: Int) {
        lastKeyEvent = action to keyCode
    }

    fun sendMotionEvent(source: Int, x: Float, y: Float) {
        lastMotionEvent = Triple(source, x, y)
    }

    fun serializeState(): ByteArray = state.copyOf()

    /**
     * Always returns true and keeps any bytes, even an empty array; the real view returns whether
     * the core accepted the state.
     */
    fun unserializeState(bytes: ByteArray): Boolean {
        state = bytes.copyOf()
        return true
    }
}

class GLRetroViewData(val context: Context) {
    var coreFilePath: String? = null
    var gameFilePath: String? = null
    var systemDirectory: String? = null
    var savesDirectory: String? = null
    var shader: ShaderConfig = ShaderConfig.Default
    var preferLowLatencyAudio = false
    var skipDuplicateFrames = false
    var rumbleEventsEnabled = false
}

sealed class ShaderConfig {
    object Default : ShaderConfig()
}

data class RumbleEvent(val port: Int, val strengthWeak: Float, val strengthStrong: Float)
