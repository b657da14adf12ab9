package emulator

import android.content.Context
import android.media.AudioManager
import android.os.Vibrator
import android.util.Log
import android.view.View
import com.gamesfor.you.MainActivity
import com.swordfish.libretrodroid.GLRetroView
import com.swordfish.libretrodroid.RumbleEvent
import emulator.retro.RetroController
import emulator.retro.RetroControllers
import io.flutter.plugin.platform.PlatformView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import support.idleUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EmulatorChannelsTest {
    private val host = Robolectric.buildActivity(MainActivity::class.java)
    private lateinit var activity: MainActivity
    private val replies = ArrayList<Any?>()

    @Before
    fun start() {
        // RetroControllers is static and shared by all tests, so it is cleared to keep earlier
        // tests' players out before a fresh activity is set up.
        RetroControllers.controllers.clear()
        activity = host.setup().get()
    }

    /**
     * Passes ROM and core paths plus the haptics and audio switches, both on unless a test turns
     * them off.
     */
    private fun open(id: Int, haptics: Boolean = true, audio: Boolean = true): PlatformView {
        val args = mapOf("rom" to "/roms/x.nes", "core" to "/cores/nes.so", "haptics" to haptics, "audio" to audio)
        return activity.gameViewFactory.createView(activity, id, args)
    }

    /**
     * The varargs become the message list, and each reply the channel sends back is recorded.
     */
    private fun send(channel: String, vararg message: Any) =
        activity.channels.getValue(channel).onMethodCall(message.toList()) { replies.add(it) }

    /**
     * Getters, so each use reads the current system service; the vibrator goes through its shadow
     * to expose isVibrating.
     */
    private val vibrator get() = shadowOf(activity.getSystemService(Vibrator::class.java))
    private val audio get() = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Test
    fun gameViewPreparesFoldersMutesAndRegistersUntilDisposed() {
        // Volume starts at 7, so the test can see audio = false mute music to 0 and dispose
        // restore 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        val platformView = open(5, audio = false)
        val view = platformView.getView() as GLRetroView
        // Creating the view makes the system and saves folders under filesDir.
        assertTrue(File(activity.filesDir, "system").isDirectory && File(activity.filesDir, "saves").isDirectory)
        assertEquals("/roms/x.nes", view.data.gameFilePath)
        assertEquals("/cores/nes.so", view.data.coreFilePath)
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The view is registered as session 5 and made the active controller id.
        assertSame(view, SessionRegistry.find(5)!!.retroView)
        assertEquals(5, RetroControllers.activeId)

        // Dispose undoes everything: the volume comes back, the session and active id are cleared,
        // and the view is destroyed.
        platformView.dispose()
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertNull(SessionRegistry.find(5))
        assertNull(RetroControllers.activeId)
        assertTrue(view.destroyed)
    }

    @Test
    fun webViewIsFoundByIdAndAnUnknownIdThrows() {
        val webView = object : PlatformView {
            override fun getView() = View(activity)
            override fun dispose() {}
        }
        activity.webViews.instances.put(3, webView)
        // The instance id travels in the args position; the context and view id are unused here.
        assertSame(webView, activity.webViewFactory.createView(null, 0, 3))
        val error = runCatching { activity.webViewFactory.createView(null, 0, 4) }.exceptionOrNull()
        assertEquals("Unable to find WebView instance: 4", (error as IllegalStateException).message)
    }

    @Test
    fun keyReachesTheViewAndOnlyActionZeroRumbles() {
        val view = open(1).getView() as GLRetroView
        // The message is player id, action, key code. Action 1 must reach the view without
        // rumbling, and action 0 must reach it and rumble.
        send("retro.sendKeyEvent", 1L, 1L, 96L)
        assertEquals(1 to 96, view.lastKeyEvent)
        assertFalse(vibrator.isVibrating)
        send("retro.sendKeyEvent", 1L, 0L, 97L)
        assertEquals(0 to 97, view.lastKeyEvent)
        assertTrue(vibrator.isVibrating)
        // Each of the two sends replies with [null].
        assertEquals(listOf(listOf(null), listOf(null)), replies)
    }

    @Test
    fun hapticsOffNeverRumbles() {
        // With haptics off, even action 0 must not vibrate.
        open(2, haptics = false)
        send("retro.sendKeyEvent", 2L, 0L, 96L)
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun stickMotionReachesTheViewAndRumblesUnlessCentred() {
        val view = open(1).getView() as GLRetroView
        // Motion is player id, x, y as Doubles. The view gets source 0 and the values as Floats:
        // 0.25 stays 0.25f. Only a stick off centre rumbles.
        send("retro.sendMotionEvent", 1L, 0.0, 0.0)
        assertEquals(Triple(0, 0f, 0f), view.lastMotionEvent)
        assertFalse(vibrator.isVibrating)
        send("retro.sendMotionEvent", 1L, 0.25, -1.0)
        assertEquals(Triple(0, 0.25f, -1f), view.lastMotionEvent)
        assertTrue(vibrator.isVibrating)
    }

    @Test
    fun quickStateIsSavedAndLoadedBackWithAToast() {
        val view = open(1).getView() as GLRetroView
        // The save file name is "quick-", then the ROM's file name, then ".state": /roms/x.nes
        // gives quick-x.nes.state.
        val file = File(activity.filesDir, "saves/quick-x.nes.state")
        send("retro.loadQuickState", 1L)
        Thread.sleep(200) // no file yet: nothing loads and no toast shows
        // A condition that is already true idles the main looper once, so a toast already posted
        // would show.
        idleUntil { true }
        assertNull(ShadowToast.getLatestToast())

        // The view's state is set to three bytes. The file is written only after send returns, so
        // the test polls until its length is 3.
        view.unserializeState(byteArrayOf(1, 2, 3))
        send("retro.saveQuickState", 1L)
        assertTrue(idleUntil { file.length() == 3L })
        assertEquals(listOf(1, 2, 3), file.readBytes().map { it.toInt() })

        // The state is emptied before loading, so three bytes coming back prove they were read
        // from the file, and the load is confirmed by a toast.
        view.unserializeState(ByteArray(0))
        send("retro.loadQuickState", 1L)
        assertTrue(idleUntil { ShadowToast.getLatestToast() != null })
        assertEquals("Quick state loaded", ShadowToast.getTextOfLatestToast())
        assertEquals(3, view.serializeState().size)
        // The two loads and the save each reply with [null].
        assertEquals(List(3) { listOf(null) }, replies)
    }

    @Test
    fun acknowledgeRepliesNull() {
        send("retro.acknowledge", 1L)
        assertEquals(listOf(listOf(null)), replies)
    }

    @Test
    fun viewEventsErrorsAndRumbleArriveOnlyWhileResumed() {
        val view = open(1).getView() as GLRetroView
        open(2).dispose() // another player's dispose leaves this player's collectors running
        host.pause()
        // Idles so the pause takes effect before anything is emitted.
        idleUntil { true }
        // These flows keep no replay, so emissions made while the collectors are stopped are lost;
        // the final log check shows only code 8 and "frame 2".
        view.glRetroErrors.tryEmit(7)
        view.glRetroEvents.tryEmit("frame 1")
        view.rumbleEvents.tryEmit(RumbleEvent(0, 0.5f, 0f))
        idleUntil { true }
        assertFalse(vibrator.isVibrating)

        host.resume()
        idleUntil { true }
        view.glRetroErrors.tryEmit(8)
        view.glRetroEvents.tryEmit("frame 2")
        view.rumbleEvents.tryEmit(RumbleEvent(0, 0.5f, 0f))
        // Polls because rumble is handled once the resumed collectors run.
        assertTrue(idleUntil { vibrator.isVibrating })
        val logged = ShadowLog.getLogsForTag("retro").map { it.type to it.msg }
        // Sorted by message because the error and event collectors may log in either order; "error
        // code: 8" sorts before "event: frame 2".
        assertEquals(listOf(Log.ERROR to "error code: 8", Log.DEBUG to "event: frame 2"), logged.sortedBy { it.second })
    }

    @Test
    fun unknownPlayerDoesNothingAndAFailureRepliesThreeStrings() {
        // An id with no controller replies [null] and does nothing.
        send("retro.sendKeyEvent", 42L, 0L, 96L)
        assertEquals(listOf(null), replies.last())
        assertFalse(vibrator.isVibrating)

        RetroControllers.controllers[9] = RetroController(activity) // registered, but without a view
        // A controller with no view fails. The reply lists the exception's simple name, its full
        // name, and a text with the cause and stack trace.
        send("retro.sendMotionEvent", 9L, 1.0, 0.0)
        val failure = replies.last() as List<*>
        assertEquals("NullPointerException", failure[0])
        assertEquals("java.lang.NullPointerException", failure[1])
        assertTrue((failure[2] as String).startsWith("Cause: null, Stacktrace: java.lang.NullPointerException"))
    }
}
