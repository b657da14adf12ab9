/*
 * Builds Flutter platform views in one of two modes set by the constructor. Type 0 makes a
 * RetroPlatformView from a creation-argument map, and type 1 looks up an existing view registered
 * in InstanceManager.
 */
package emulator.retro

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.gamesfor.you.MainActivity
import io.flutter.plugin.platform.PlatformView
import webview.InstanceManager

class RetroViewFactory {
    var type: Int = 0 // 0: RetroView 1: WebView
    var arg: Any? = null

    constructor(owner: MainActivity) {
        type = 0
        arg = owner
    }

    constructor(owner: InstanceManager) {
        type = 1
        arg = owner
    }

    constructor() {
        type = 0
        arg = null
    }

    fun createView(context: Context?, viewId: Int, args: Any?): PlatformView {
        when (type) {
            0 -> {
                // Type 0 needs a non-null context and a map whose rom and core are Strings and
                // whose haptics and audio are Booleans; otherwise the casts throw.
                context as Context
                args as Map<*, *>
                val rom: String = args["rom"] as String
                val core: String = args["core"] as String
                val haptics: Boolean = args["haptics"] as Boolean
                val audio: Boolean = args["audio"] as Boolean
                // arg must be a LifecycleOwner here; the no-argument constructor leaves it null,
                // so this cast fails.
                val lifecycleOwner: LifecycleOwner = arg as LifecycleOwner

                return RetroPlatformView(context, viewId, rom, core, haptics, audio, lifecycleOwner)
            }

            else -> {
                // For type 1, args is the Int id of an instance in InstanceManager's instances. An
                // unknown id throws IllegalStateException.
                val obj = (arg as InstanceManager).instances.get((args as Int).toLong())
                    ?: throw IllegalStateException("Unable to find WebView instance: $args")
                return obj
            }
        }
    }
}
