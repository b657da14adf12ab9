/*
 * Exercises the SDK's network and crash paths against a local SdkServer: the cloud bridge settings
 * fetch, the crash hook, crash shield uploads, the crash guard around toggles, and failed or empty
 * requests. setUp points Sdk at the server and resets the shared static state the tests read. It
 * also installs a default handler that records whatever the hook hands on. tearDown stops the
 * server and puts back the handler that was there before.
 */
package sdk

import bridge.BridgeCallback
import bridge.BridgeSettings
import core.Checks
import crash.ExceptionHook
import app.dispatch.ModeHandler
import filters.EventFilter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import sdkserver.SdkServer
import shield.CrashGuard
import support.APP_ID
import support.cacheSettings
import support.idleUntil
import support.startMain
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SdkRequestsTest {
    private val bridge = JSONObject().put("endpoint", "events")
    private val server = SdkServer(APP_ID, bridge)
    /**
     * Captured when the test object is built, before setUp replaces it, so tearDown can restore
     * it.
     */
    private val originalHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val handedOn = ArrayList<Throwable>()
    /**
     * Crash reports are expected as files in this folder under the app's filesDir.
     */
    private val reports = File(RuntimeEnvironment.getApplication().filesDir, "crash_reports")

    @Before
    fun setUp() {
        Sdk.serverUrl = server.url
        BridgeSettings.settings = null
        CrashGuard.enabled = false
        ExceptionHook.current = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn.add(e) }
    }

    @After
    fun tearDown() {
        server.stop()
        Thread.setDefaultUncaughtExceptionHandler(originalHandler)
    }

    private fun reportFiles() = reports.listFiles()?.map { it.name }?.sorted() ?: emptyList()

    @Test
    fun cloudBridgeKeepsTheServersSettings() {
        startMain(JSONObject(), "CloudBridge")
        assertTrue(idleUntil { BridgeSettings.settings != null })
        assertEquals(bridge.toString(), BridgeSettings.settings.toString())
    }

    @Test
    fun crashHookSavesAReportThenHandsTheExceptionOn() {
        startMain(JSONObject(), "CrashHandler")
        val hook = Thread.getDefaultUncaughtExceptionHandler()
        // CrashHandler installs ExceptionHook.current as the default handler.
        assertSame(ExceptionHook.current, hook)
        // Enabling through mode 21 a second time keeps the same handler and logs "Already
        // enabled!" once under tag X0.a.
        ModeHandler(21).setEnabled(true)
        assertSame(hook, Thread.getDefaultUncaughtExceptionHandler())
        assertEquals("Already enabled!", ShadowLog.getLogsForTag("X0.a").single().msg)

        val crash = IllegalStateException("boom")
        // Calling the hook directly must pass the same exception to the previous handler and write
        // one report with its type and message. Without CrashShield, CrashGuard stays off.
        hook.uncaughtException(Thread.currentThread(), crash)
        assertEquals(listOf(crash), handedOn)
        assertTrue(reports.listFiles()!!.single().readText().contains("IllegalStateException: boom"))
        assertFalse(CrashGuard.enabled)
    }

    @Test
    fun crashShieldPostsValidReportsAndDeletesThemOnceTaken() {
        reports.mkdirs()
        // One readable report and one file that is not JSON.
        File(reports, "crash_report_1.json").writeText(JSONObject().put("callstack", "at game.loop").toString())
        File(reports, "crash_report_2.json").writeText("not a report")
        startMain(JSONObject(), "CrashHandler", "CrashShield")

        // Only the readable report is posted and then deleted; the unreadable file stays.
        assertTrue(idleUntil { reportFiles() == listOf("crash_report_2.json") })
        // The posted body carries the report as a JSON string under crash_shield.
        val report = JSONObject(server.received.single().getString("crash_shield"))
        assertEquals("at game.loop", report.getString("callstack"))
        assertTrue(CrashGuard.enabled && BridgeSettings.crashShield)
    }

    @Test
    fun onceEnabledCrashGuardReportsAndBlocksAThrowingToggle() {
        startMain(JSONObject(), "CrashHandler", "CrashShield")
        // Corrupt cached settings make mode 4's toggle throw; the guard writes one report instead
        // of letting it crash.
        cacheSettings("corrupt")
        ModeHandler(4).setEnabled(true)
        assertEquals(1, reportFiles().size)

        EventFilter.enabled = false
        cacheSettings("{}")
        // With readable settings, a second call must still leave EventFilter off, which the test
        // takes as the guard blocking the toggle that threw.
        ModeHandler(4).setEnabled(true)
        assertFalse(EventFilter.enabled)
    }

    @Test
    fun failuresKeepNothingAndAnEmptyBatchIsRefused() {
        // The server is stopped first, so the settings request fails and BridgeSettings stays
        // null.
        server.stop()
        Request(null, "$APP_ID/cloudbridge_settings", null, HttpVerb.GET, BridgeCallback(0)).run()
        assertNull(BridgeSettings.settings)

        // A batch with no requests is refused with IllegalArgumentException.
        val refusal = runCatching { Checks.requireRequests(RequestBatch(emptyList())) }.exceptionOrNull()
        assertTrue(refusal is IllegalArgumentException)
    }
}
