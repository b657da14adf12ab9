/*
 * Prints a walk-through instead of asserting. It points the SDK at a local SdkServer and starts
 * MainActivity with every FeatureFlag on and one nameList entry. Then it plays one player's key,
 * motion, quick save and quick load before disposing of the view. Settings fetch, save and load
 * finish after their calls return, so each is awaited with idleUntil.
 */
package example

import android.os.Vibrator
import bridge.BridgeSettings
import com.swordfish.libretrodroid.GLRetroView
import core.FeatureFlag
import filters.NameFilter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sdk.Sdk
import sdkserver.SdkServer
import support.APP_ID
import support.idleUntil
import support.startMain
import java.io.File

/**
 * Does the Flutter engine's part: starts MainActivity, asks its factory for a game view and sends
 * channel messages, printing each reply and what came of it.
 */
@RunWith(RobolectricTestRunner::class)
class FlutterHostExample {
    @Test
    fun run() {
        val server = SdkServer(APP_ID, JSONObject().put("endpoint", "retro-events"))
        // Set before startMain so the SDK's requests go to the local server.
        Sdk.serverUrl = server.url
        val settings = JSONObject().put("nameList", JSONArray(listOf("level_up")))
        // Every flag name is listed as a feature, so all toggles run.
        val activity = startMain(settings, *FeatureFlag.entries.map { it.name }.toTypedArray())
        println("MainActivity started: ${activity.lifecycle.currentState}, channels ${activity.channels.keys}")
        // Waits for the cloud bridge settings, fetched from the server after startup.
        idleUntil { BridgeSettings.settings != null }
        println("SDK: name filter on ${NameFilter.enabled}, cloud bridge settings ${BridgeSettings.settings}")

        val args = mapOf("rom" to "/roms/game.nes", "core" to "/cores/nes.so", "haptics" to true, "audio" to true)
        val gameView = activity.gameViewFactory.createView(activity, 1, args)
        val view = gameView.getView() as GLRetroView
        println("game view for ${view.data.gameFilePath} on ${view.data.coreFilePath}")

        // Sends one message and prints the channel, the message and each reply.
        fun call(channel: String, vararg message: Any) = message.toList().let { list ->
            activity.channels.getValue(channel).onMethodCall(list) { println("$channel $list -> $it") }
        }

        call("retro.sendKeyEvent", 1L, 0L, 96L)
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        println("view got key ${view.lastKeyEvent}, vibrating: ${vibrator.isVibrating}")
        call("retro.sendMotionEvent", 1L, 0.5, -1.0)
        println("view got motion ${view.lastMotionEvent}")

        view.unserializeState("level 3".toByteArray()) // the game moves on
        call("retro.saveQuickState", 1L)
        // /roms/game.nes gives quick-game.nes.state under saves.
        val stateFile = File(activity.filesDir, "saves/quick-game.nes.state")
        idleUntil { stateFile.length() > 0 }
        println("saved ${stateFile.name}: ${stateFile.readText()}")

        view.unserializeState(ByteArray(0))
        call("retro.loadQuickState", 1L)
        idleUntil { ShadowToast.getLatestToast() != null }
        println("toast: ${ShadowToast.getTextOfLatestToast()}, state back: ${String(view.serializeState())}")

        gameView.dispose()
        // Stops the server so its loopback port is released.
        server.stop()
    }
}
