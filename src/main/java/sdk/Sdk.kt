/*
 * Process-wide SDK state: the application context, the app id, a shared executor and the server
 * address. initialize must run first, because getContext throws until it sets the context.
 * initialize then checks every toggle that has a mode against the cached settings.
 */
package sdk

import android.content.Context
import android.content.pm.PackageManager
import app.dispatch.ModeHandler
import core.FeatureFlag
import core.Features
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object Sdk {
    var applicationContext: Context? = null
        private set
    private var applicationId: String? = null
    /**
     * A cached pool, which creates threads on demand and reuses idle ones.
     */
    private val executor = Executors.newCachedThreadPool()
    /**
     * Read once, when serverUrl is initialized; changing it later does not change serverUrl.
     */
    var domain = "facebook.com"

    /**
     * The SDK web server's address. The system property sdk.server, or a caller, points it at
     * another server, such as one on this machine.
     */
    var serverUrl: String = System.getProperty("sdk.server") ?: "https://graph.$domain"

    /**
     * Keeps the application context, reads the app id from the manifest's sdk.ApplicationId
     * meta-data, then hands each toggle its flag.
     */
    fun initialize(context: Context) {
        // The application context is kept rather than the activity, so it outlives the activity.
        applicationContext = context.applicationContext
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        @Suppress("DEPRECATION")
        applicationId = info.metaData?.get("sdk.ApplicationId")?.toString()
        // Only modes 0 and up reach a ModeHandler, and the enum order decides the order of the
        // checks.
        FeatureFlag.entries.filter { it.mode >= 0 }.forEach { Features.check(it, ModeHandler(it.mode)) }
    }

    fun getAppId(): String? = applicationId

    /**
     * Throws NullPointerException before initialize has run.
     */
    fun getContext(): Context = applicationContext!!

    fun getExecutor(): Executor = executor
}
