/*
 * Wraps a GLRetroView as a Flutter platform view for one player. init builds the view from the ROM
 * and core paths, fills the shared RetroController and optionally mutes music volume. It then
 * starts three lifecycle-bound collectors and registers the controller as active in
 * RetroControllers. dispose undoes these steps in turn: it pauses and destroys the view, detaches
 * it from the lifecycle, restores the saved volume, unregisters the player and cancels the
 * collectors.
 */
package emulator.retro

import android.content.Context
import android.media.AudioManager
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.swordfish.libretrodroid.GLRetroView
import com.swordfish.libretrodroid.GLRetroViewData
import com.swordfish.libretrodroid.ShaderConfig
import io.flutter.plugin.platform.PlatformView
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File

class RetroPlatformView(
    context: Context,
    val playerId: Int,
    rom: String,
    core: String,
    rumbleEnabled: Boolean,
    audioEnabled: Boolean,
    val lifecycleOwner: LifecycleOwner
) : PlatformView {
    val controller = RetroController(lifecycleOwner)
    private val view: GLRetroView
    /**
     * Child of the lifecycle scope's job, so it ends with that scope, while being a SupervisorJob
     * keeps one collector's failure from cancelling its siblings.
     */
    private val collectors = SupervisorJob(lifecycleOwner.lifecycleScope.coroutineContext[Job])

    override fun dispose() {
        controller.retroView?.let { it.onPause(); it.onDestroy() }
        controller.retroView!!.let { controller.lifecycleOwner.lifecycle.removeObserver(it) }
        // Cleared only after pause, destroy and observer removal, since each of those reads
        // retroView.
        controller.retroView = null
        if (controller.volumeMuted) {
            (controller.context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .let { it.setStreamVolume(AudioManager.STREAM_MUSIC, controller.previousVolume, 0) }
        }
        RetroControllers.controllers.remove(playerId)
        // Clears activeId only when this player is the active one, so another player's view stays
        // active.
        if (RetroControllers.activeId == playerId) RetroControllers.activeId = null
        // Cancels only the three collectors from init, so other players' collectors keep running.
        collectors.cancel()
    }

    init {
        val systemDir = File(context.filesDir, "system").also { it.mkdirs() }
        val savesDir = File(context.filesDir, "saves").also { it.mkdirs() }
        val data = GLRetroViewData(context).apply {
            coreFilePath = core
            gameFilePath = rom
            systemDirectory = systemDir.absolutePath
            savesDirectory = savesDir.absolutePath
            shader = ShaderConfig.Default
            preferLowLatencyAudio = true
            skipDuplicateFrames = true
            rumbleEventsEnabled = rumbleEnabled
        }
        view = GLRetroView(context, data)
        controller.retroView = view
        // Last path segment, e.g. "/roms/game.nes" gives "game.nes", which names the quick-save
        // file.
        controller.gameName = rom.split("/").last()
        controller.context = context
        controller.rumbleEnabled = rumbleEnabled

        // previousVolume is stored before muting so dispose can restore it.
        if (!audioEnabled) {
            controller.volumeMuted = true
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).let {
                controller.previousVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
                it.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
            }
        }

        lifecycleOwner.lifecycleScope.launch(collectors) { EventsCollector(controller).run() }
        lifecycleOwner.lifecycleScope.launch(collectors) { ErrorsCollector(controller).run() }
        lifecycleOwner.lifecycleScope.launch(collectors) { RumbleCollector(controller, context).run() }

        RetroControllers.controllers[playerId] = controller
        RetroControllers.activeId = playerId

        lifecycleOwner.lifecycle.addObserver(view)
    }

    override fun getView(): View = view
}
