/*
 * Helpers for the tests: a fixed app id, settings JSON cached in the SDK's shared preferences
 * under that id, starting MainActivity, and polling the main looper.
 */
package support

import android.content.Context
import android.os.Looper
import com.gamesfor.you.MainActivity
import core.SettingsStore
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

const val APP_ID = "1234567890"

/**
 * Caches settings for the manifest's app id, listing features as on, then starts MainActivity.
 */
fun startMain(settings: JSONObject = JSONObject(), vararg features: String): MainActivity {
    // Writes features into the caller's settings object, then caches it.
    cacheSettings(settings.put("features", JSONArray(features)).toString())
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

fun cacheSettings(text: String) {
    // commit writes at once, so the activity reads these settings when it starts.
    RuntimeEnvironment.getApplication().getSharedPreferences(SettingsStore.PREFERENCES, Context.MODE_PRIVATE)
        .edit().putString(APP_ID, text).commit()
}

/**
 * Runs the main looper until condition holds, while work on other threads goes on; false after
 * about five seconds.
 */
fun idleUntil(condition: () -> Boolean): Boolean {
    // The looper is idled before each check so posted work runs, and the 10 ms sleep gives other
    // threads time.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        Thread.sleep(10)
    }
    return false
}
