/*
 * Per-player state for one game view: the view, game name, context, and rumble and volume
 * settings, plus the vibration that rumble events trigger.
 */
package emulator.retro

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.lifecycle.LifecycleOwner
import com.swordfish.libretrodroid.GLRetroView
import com.swordfish.libretrodroid.RumbleEvent

/**
 * One player's game view and the settings RetroPlatformView gives it.
 */
class RetroController(val lifecycleOwner: LifecycleOwner) {
    var retroView: GLRetroView? = null
    var gameName: String? = null
    var context: Context? = null
    var rumbleEnabled = false
    var volumeMuted = false
    var previousVolume = 0

    /**
     * Vibrates with the event's stronger motor as amplitude; a zero strength stops vibrating.
     */
    fun rumble(context: Context, event: RumbleEvent) {
        // While rumble is off, every event is dropped.
        if (!rumbleEnabled) return
        // A null vibrator service throws NullPointerException here.
        val vibrator = context.getSystemService(Vibrator::class.java)!!
        // Example: weak 0.2 and strong 0.5 give 0.5 × 255 = 127.5, which truncates to 127.
        // Strengths above 1 clamp to 255.
        val amplitude = (maxOf(event.strengthWeak, event.strengthStrong) * 255).toInt().coerceIn(0, 255)
        // Every nonzero event starts a new one-shot vibration of RUMBLE_MILLIS.
        if (amplitude == 0) vibrator.cancel() else vibrator.vibrate(VibrationEffect.createOneShot(RUMBLE_MILLIS, amplitude))
    }

    companion object {
        const val RUMBLE_MILLIS = 100L
    }
}
