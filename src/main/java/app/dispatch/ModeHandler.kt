/*
 * Holds one callback object whose integer mode, fixed at construction, picks what each overridden
 * interface method does. setEnabled starts one subsystem per mode. Most branches check CrashGuard
 * first, read settings for the current app id, fill a filter's static entries and set its enabled
 * flag from what was loaded. The fallback branch installs a process-wide uncaught-exception hook
 * and queues stored crash reports for upload. onMethodCall decodes a message list, acts on the
 * emulator session found in SessionRegistry and replies through the ReplySink. State lives only in
 * the static fields of the collaborating objects, never in this class.
 */
package app.dispatch

import core.ModeFileFilter
import core.CoreUtils
import core.ToggleCallback
import core.SettingsStore
import core.Features
import core.FeatureFlag
import core.Checks

import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.swordfish.libretrodroid.RumbleEvent

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import sdk.SdkFlags
import sdk.Sdk
import sdk.Request
import sdk.HttpVerb
import sdk.LogCategory
import sdk.RequestBatch
import sdk.BatchTask

import channel.MessageListener
import stream.StreamAction
import stream.StreamConsumer
import stream.StreamVisitor
import buffer.ByteSource
import buffer.ReadResult
import shield.CrashGuard
import autolog.AutoLogger
import filters.NameFilter
import filters.RuleFilter
import filters.EventFilter
import filters.ConfigFilter
import filters.ParamFilter
import filters.ListFilter
import filters.PairFilter
import tracking.TrackingManager
import tracking.TrackingDefaults
import tracking.CrashFiles
import platform.PlatformCheck
import bridge.BridgeCallback
import bridge.BridgeSettings
import logging.EventLog
import errors.ErrorText
import sandbox.SandboxRegistrar
import sandboxapi.SandboxClient
import signals.SignalCollector
import capture.CaptureState
import indexing.IndexManager
import suggestions.SuggestionManager
import params.ParamManager
import monitor.MonitorState
import monitor.ReportReader
import crash.ExceptionHook
import reports.ReportCallback
import requests.RequestFactory
import messaging.ReplySink
import emulator.SessionRegistry
import emulator.SessionLaunchJob
import emulator.SessionFinishJob
import emulator.EmulatorApi
import async.Launcher
import dispatchers.DispatcherSet
import text.TextUtil

// One callback class; `mode` selects the behaviour of each method
class ModeHandler(@JvmField val mode: Int) : ToggleCallback, MessageListener, StreamAction, StreamConsumer, StreamVisitor {

    /**
     * The api argument is not stored; only mode is kept, so this builds the same object as the
     * primary constructor.
     */
    constructor(api: EmulatorApi, mode: Int) : this(mode)

    /**
     * Returns ReadResult.DEFAULT for any source, whatever the mode.
     */
    override fun getDefaultValue(source: ByteSource): Any? = ReadResult.DEFAULT

    @Throws(IOException::class)
    override fun accept(value: Any?) {
        when (mode) {
            24 -> {
                // always refuses the read
                val source = value as ByteSource
                // The cast on the line above runs first, so a value that is not a ByteSource
                // throws ClassCastException before this. The message formats Int.MAX_VALUE with
                // grouping separators, for example 2,147,483,647 in a locale that uses commas.
                throw IllegalArgumentException(
                    String.format("Cannot read more than %,d into a byte array", Int.MAX_VALUE)
                )
            }
            else -> throw value as IOException
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Only modes 0–15 and 23 have their own branches; every other mode, including 16–22 and
        // 24, reaches the exception-hook branch. Only mode 23 does anything when enabled is false.
        when (mode) {
            0 -> {
                // The same class key is passed to isBlocked and to CrashGuard.report, so any
                // failure in this branch is recorded against the key that gates it.
                if (enabled && !CrashGuard.isBlocked(AutoLogger::class.java)) {
                    try {
                        // The inner catch discards any Exception from execute, such as a rejected
                        // task, so only Errors reach the outer report.
                        try { Sdk.getExecutor().execute(ModeTask(4)) } catch (e: Exception) {}
                    } catch (e: Throwable) {
                        CrashGuard.report(e, AutoLogger::class.java)
                    }
                }
            }
            1 -> {
                if (enabled && !CrashGuard.isBlocked(NameFilter::class.java)) {
                    try {
                        // The load is skipped once the filter is already on. Because enabled stays
                        // false after an empty load, a later call tries again.
                        if (!NameFilter.enabled) {
                            if (!CrashGuard.isBlocked(NameFilter.instance)) {
                                try {
                                    val appId = Sdk.getAppId()
                                    val settings = SettingsStore.query(appId, false)
                                    if (settings != null) {
                                        val names: JSONArray = settings.nameList
                                        // set stays null when NameFilter.instance is blocked, or
                                        // when a non-Exception Throwable escapes the conversion,
                                        // and that null is still assigned below.
                                        var set: HashSet<String>? = null
                                        if (!CrashGuard.isBlocked(NameFilter.instance)) {
                                            try {
                                                // a missing or unreadable list becomes an empty set
                                                set = try {
                                                    CoreUtils.toStringSet(names) ?: HashSet()
                                                } catch (e: Exception) { HashSet() }
                                            } catch (e: Throwable) {
                                                CrashGuard.report(e, NameFilter.instance)
                                            }
                                        }
                                        // This runs only when settings were found, so a null
                                        // settings result keeps whatever entries held before.
                                        NameFilter.entries = set
                                    }
                                } catch (e: Throwable) {
                                    CrashGuard.report(e, NameFilter.instance)
                                }
                            }
                            // Runs even when the instance was blocked or settings were missing, so
                            // enabled reflects the current contents of entries. An empty name list
                            // leaves the filter off.
                            NameFilter.enabled = NameFilter.entries.isNotEmpty()
                        }
                    } catch (e: Throwable) {
                        CrashGuard.report(e, NameFilter::class.java)
                    }
                }
            }
            2 -> {
                if (enabled && !CrashGuard.isBlocked(TrackingManager::class.java)) {
                    try {
                        if (!PlatformCheck.isSupported()) {
                            TrackingDefaults.applyDefaults()
                        } else {
                            TrackingManager.started.set(true)
                            TrackingManager.start()
                        }
                    } catch (e: Throwable) {
                        CrashGuard.report(e, TrackingManager::class.java)
                    }
                }
            }
            3 -> {
                if (enabled && !CrashGuard.isBlocked(RuleFilter::class.java)) {
                    try {
                        // Follows the same load-once pattern as mode 1, but parsing is delegated
                        // to RuleFilter.instance.parse.
                        if (!RuleFilter.enabled) {
                            if (!CrashGuard.isBlocked(RuleFilter.instance)) {
                                try {
                                    val settings = SettingsStore.query(Sdk.getAppId(), false)
                                    if (settings != null) { RuleFilter.instance.parse(settings.ruleList) }
                                } catch (e: Throwable) { CrashGuard.report(e, RuleFilter.instance) }
                            }
                            // Either list being non-empty is enough. For example, empty entries
                            // with one extra entry still turns the filter on.
                            RuleFilter.enabled = RuleFilter.entries.isNotEmpty() || RuleFilter.extraEntries.isNotEmpty()
                        }
                    } catch (e: Throwable) {
                        CrashGuard.report(e, RuleFilter::class.java)
                    }
                }
            }
            4 -> {
                if (enabled && !CrashGuard.isBlocked(EventFilter::class.java)) {
                    try {
                        // The flag is set before load, so it stays true even when load throws and
                        // the error is only reported.
                        EventFilter.enabled = true
                        EventFilter.instance.load()
                    } catch (e: Throwable) { CrashGuard.report(e, EventFilter::class.java) }
                }
            }
            5 -> {
                if (enabled && !CrashGuard.isBlocked(ConfigFilter::class.java)) {
                    try {
                        // Unlike modes 1 and 3, there is no check for an already enabled filter,
                        // so every call reloads configData.
                        if (!CrashGuard.isBlocked(ConfigFilter.instance)) {
                            try {
                                val settings = SettingsStore.query(Sdk.getAppId(), false)
                                if (settings != null) { ConfigFilter.entries = settings.configData }
                            } catch (e: Throwable) { CrashGuard.report(e, ConfigFilter.instance) }
                        }
                        // A non-null entries value enables the filter even if it holds nothing,
                        // unlike the emptiness checks used by the other filters.
                        if (ConfigFilter.entries != null) { ConfigFilter.enabled = true }
                    } catch (e: Throwable) {
                        CrashGuard.report(e, ConfigFilter::class.java)
                    }
                }
            }
            6 -> {
                if (enabled && !CrashGuard.isBlocked(ParamFilter::class.java)) {
                    try {
                        if (!CrashGuard.isBlocked(ParamFilter.instance)) {
                            try {
                                val settings = SettingsStore.query(Sdk.getAppId(), false)
                                if (settings != null) {
                                    val paramList = settings.paramList
                                    // A null conversion result leaves the previous entries
                                    // untouched rather than clearing them.
                                    val set = CoreUtils.toStringSet(paramList)
                                    if (set != null) { ParamFilter.entries = set }
                                }
                            } catch (e: Throwable) { CrashGuard.report(e, ParamFilter.instance) }
                        }
                        val entries = ParamFilter.entries
                        // This branch only ever turns the filter on; empty or null entries leave
                        // the current flag as it was.
                        if (entries != null && entries.isNotEmpty()) { ParamFilter.enabled = true }
                    } catch (e: Throwable) { CrashGuard.report(e, ParamFilter::class.java) }
                }
            }
            7 -> {
                if (enabled && !CrashGuard.isBlocked(ListFilter::class.java)) {
                    try {
                        ListFilter.instance.load()
                        // As in mode 6, enabled is only raised here, never lowered.
                        if (ListFilter.entries.isNotEmpty()) { ListFilter.enabled = true }
                    } catch (e: Throwable) { CrashGuard.report(e, ListFilter::class.java) }
                }
            }
            8 -> {
                if (enabled && !CrashGuard.isBlocked(PairFilter::class.java)) {
                    try {
                        PairFilter.instance.load()
                        // This is the one filter branch that can switch its filter off: it goes
                        // off when both lists are empty after load.
                        if (PairFilter.entries.isEmpty() && PairFilter.extraEntries.isEmpty()) {
                            PairFilter.enabled = false
                        } else {
                            PairFilter.enabled = true
                        }
                    } catch (e: Throwable) { CrashGuard.report(e, PairFilter::class.java) }
                }
            }
            9 -> {
                // No CrashGuard gate here, and only JSONException is caught, so any other failure
                // propagates to the caller of setEnabled.
                if (enabled) {
                    try {
                        val args = arrayOfNulls<Any>(1)
                        // request for the cloud bridge settings
                        val callback = BridgeCallback(0)
                        // GET request on the app id path with the cloudbridge_settings suffix;
                        // BridgeCallback(0) receives the response.
                        val request = Request(null, Sdk.getAppId() + "/cloudbridge_settings", null, HttpVerb.GET, callback)
                        // The single-element array supplies the request as the one %s argument of
                        // the log format.
                        args[0] = request
                        EventLog.write(LogCategory.APP_EVENTS, "C0.f", " \n\nCreating Graph Request: \n=============\n%s\n\n ", *args)
                        request.send()
                    } catch (e: JSONException) {
                        EventLog.write(LogCategory.APP_EVENTS, "C0.f", " \n\nGraph Request Exception: \n=============\n%s\n\n ", *arrayOf<Any?>(ErrorText.describe(e)))
                    }
                }
            }
            10 -> {
                if (enabled && !CrashGuard.isBlocked(SandboxRegistrar::class.java)) {
                    try {
                        SandboxRegistrar.enabled = true
                        // The client is built from the SDK context, and the trigger address is
                        // assembled from Sdk.domain at the time of the call.
                        SandboxRegistrar.client = SandboxClient(Sdk.getContext())
                        SandboxRegistrar.triggerUrl = "https://www." + Sdk.domain + "/privacy_sandbox/mobile/register/trigger"
                    } catch (e: Throwable) {
                        CrashGuard.report(e, SandboxRegistrar::class.java)
                    }
                }
            }
            11 -> {
                // Unguarded: there is no CrashGuard check, and any exception from start propagates
                // to the caller.
                if (enabled) { SignalCollector.start() }
            }
            12 -> {
                if (enabled && !CrashGuard.isBlocked(CaptureState::class.java)) {
                    try { CaptureState.enabled.set(true) }
                    catch (e: Throwable) { CrashGuard.report(e, CaptureState::class.java) }
                }
            }
            13 -> {
                if (enabled && !CrashGuard.isBlocked(IndexManager::class.java)) {
                    try {
                        IndexManager.enabled = true
                        IndexManager.instance.refresh()
                    } catch (e: Throwable) { CrashGuard.report(e, IndexManager::class.java) }
                }
            }
            14 -> {
                if (enabled && !CrashGuard.isBlocked(SuggestionManager::class.java)) {
                    try {
                        // The task goes to the SDK executor, and a rejected submission is dropped
                        // silently.
                        val task = ModeTask(9)
                        try { Sdk.getExecutor().execute(task) } catch (e: Exception) {}
                    } catch (e: Throwable) { CrashGuard.report(e, SuggestionManager::class.java) }
                }
            }
            15 -> {
                if (enabled && !CrashGuard.isBlocked(ParamManager::class.java)) {
                    try {
                        ParamManager.enabled = true
                        ParamManager.instance.load()
                    } catch (e: Throwable) { CrashGuard.report(e, ParamManager::class.java) }
                }
            }
            23 -> {
                // Both true and false are written through, each guarded and reported under the
                // same MonitorState key.
                if (enabled) {
                    if (!CrashGuard.isBlocked(MonitorState::class.java)) {
                        try { MonitorState.active.set(true) }
                        catch (e: Throwable) { CrashGuard.report(e, MonitorState::class.java) }
                    }
                } else {
                    if (!CrashGuard.isBlocked(MonitorState::class.java)) {
                        try { MonitorState.active.set(false) }
                        catch (e: Throwable) { CrashGuard.report(e, MonitorState::class.java) }
                    }
                }
            }
            else -> {
                // CrashShield UncaughtHandler
                if (enabled) {
                    // The lock makes check-and-install atomic, so concurrent enables install one
                    // hook; any later call only logs a warning.
                    synchronized(ExceptionHook.lock) {
                        if (SdkFlags.isActive()) { EventLog.prepare() }
                        if (ExceptionHook.current != null) {
                            Log.w("X0.a", "Already enabled!")
                        } else {
                            // May be null when no default handler exists; the new hook receives it
                            // as is.
                            val defaultHandler: Thread.UncaughtExceptionHandler? =
                                Thread.getDefaultUncaughtExceptionHandler()
                            ExceptionHook.current = ExceptionHook(defaultHandler)
                            // Replaces the handler for every thread in the process.
                            Thread.setDefaultUncaughtExceptionHandler(ExceptionHook.current)
                        }
                    }
                    // Report upload and the CrashGuard switch below happen only when the
                    // CrashShield feature is on; the hook above is installed regardless.
                    if (Features.isEnabled(FeatureFlag.CrashShield)) {
                        BridgeSettings.crashShield = true
                        if (SdkFlags.isActive() && !CoreUtils.isUploadBlocked()) {
                            val crashShieldDir = CrashFiles.getDirectory()
                            // A missing directory or a null listFiles result both produce an empty
                            // array, so no requests are built.
                            val files: Array<File> = if (crashShieldDir == null) {
                                emptyArray()
                            } else {
                                crashShieldDir.listFiles(ModeFileFilter(3)) ?: arrayOf<File>()
                            }
                            val entities = ArrayList<Request>()
                            for (file in files) {
                                // Reports that fail isValid are skipped. A JSONException affects
                                // only its own file, so the other files still get requests.
                                val report = ReportReader.read(file)
                                if (report.isValid()) {
                                    val json = JSONObject()
                                    try {
                                        json.put("crash_shield", report.toString())
                                        // POST to the app id path with the instruments suffix,
                                        // with body {"crash_shield": report text}; ReportCallback
                                        // receives the report. For example, three valid files give
                                        // three requests in one batch.
                                        val req = RequestFactory.post(
                                            null,
                                            String.format("%s/instruments", Sdk.getAppId()),
                                            json,
                                            ReportCallback(report, 0)
                                        )
                                        entities.add(req)
                                    } catch (e: JSONException) {}
                                }
                            }
                            if (entities.isNotEmpty()) {
                                val batch = RequestBatch(entities)
                                // The batch passes through Checks.requireRequests before it is
                                // executed on the SDK executor.
                                Checks.requireRequests(batch)
                                BatchTask(batch).executeOnExecutor(Sdk.getExecutor())
                            }
                        }
                        // Set whenever the feature is on, even if uploads were skipped because the
                        // SDK was inactive or uploads were blocked.
                        CrashGuard.enabled = true
                    }
                    Features.isEnabled(FeatureFlag.ThreadCheck)
                }
            }
        }
    }

    override fun onMethodCall(message: Any?, reply: ReplySink) {
        // Modes 16–19 have their own branches; any other mode, including 0–15, ends the session in
        // the fallback branch.
        when (mode) {
            16 -> {
                val list = message as List<Any?>
                // Only checks that the first element is a Long. This cast and the one above sit
                // outside the try, so a bad message throws rather than producing an error reply.
                list[0] as Long
                val parent = try { listOf(null) }
                catch (throwable: Throwable) {
                    // Error replies are a three-element list: the labelled exception, its
                    // toString, and a text joining the cause with the stack trace.
                    listOf(TextUtil.label("exception", throwable), throwable.toString(), TextUtil.concat("Cause: ", throwable.cause, ", Stacktrace: ", Log.getStackTraceString(throwable)))
                }
                reply.send(parent)
            }
            17 -> {
                val list = message as List<Any?>
                val playerHandle = list[0] as Long
                val pad = list[1] as Long
                val index = list[2] as Long
                // toInt keeps the low 32 bits, so handles beyond the Int range wrap to another id.
                val playerId = playerHandle.toInt()
                val parent = try {
                    val controller = SessionRegistry.find(playerId)
                    if (controller != null) {
                        // A null retroView or context throws inside the try, so it becomes an
                        // error reply instead of crashing.
                        val retroView = controller.retroView!!
                        val action = pad.toInt()
                        val keyCode = index.toInt()
                        retroView.sendKeyEvent(action, keyCode)
                        // Rumble only follows action 0. For example, pad 0 sends the key and then
                        // rumbles; pad 1 only sends the key.
                        if (action == 0) {
                            val context = controller.context!!
                            controller.rumble(context, RumbleEvent(0, 0f, 1f))
                        }
                    }
                    listOf(null)
                }
                catch (throwable: Throwable) {
                    listOf(TextUtil.label("exception", throwable), throwable.toString(), TextUtil.concat("Cause: ", throwable.cause, ", Stacktrace: ", Log.getStackTraceString(throwable)))
                }
                reply.send(parent)
            }
            18 -> {
                val list = message as List<Any?>
                val playerHandle = list[0] as Long
                val axisX = list[1] as Double
                val axisY = list[2] as Double
                val playerId = playerHandle.toInt()
                val parent = try {
                    val controller = SessionRegistry.find(playerId)
                    if (controller != null) {
                        val retroView = controller.retroView!!
                        retroView.sendMotionEvent(0, axisX.toFloat(), axisY.toFloat())
                        // Rumble fires when either axis is non-zero. For example, (0.0, 0.0) sends
                        // motion without rumble, while (0.5, 0.0) rumbles.
                        val hasMotion = axisX != 0.0 || axisY != 0.0
                        if (hasMotion) {
                            val context = controller.context!!
                            controller.rumble(context, RumbleEvent(0, 0f, 1f))
                        }
                    }
                    listOf(null)
                }
                catch (throwable: Throwable) {
                    listOf(TextUtil.label("exception", throwable), throwable.toString(), TextUtil.concat("Cause: ", throwable.cause, ", Stacktrace: ", Log.getStackTraceString(throwable)))
                }
                reply.send(parent)
            }
            19 -> {
                val list = message as List<Any?>
                val playerId = (list[0] as Long).toInt()
                val parent = try {
                    val controller = SessionRegistry.find(playerId)
                    // An unknown id skips the work but still replies with the success list.
                    if (controller != null) {
                        val scope = controller.lifecycleOwner.lifecycleScope
                        // The job is launched on the controller's lifecycle scope with
                        // DispatcherSet.primary, and the reply below is sent as soon as launch
                        // returns.
                        Launcher.launch(scope, DispatcherSet.primary, SessionLaunchJob(controller, null), 2)
                    }
                    listOf(null)
                }
                catch (throwable: Throwable) {
                    listOf(TextUtil.label("exception", throwable), throwable.toString(), TextUtil.concat("Cause: ", throwable.cause, ", Stacktrace: ", Log.getStackTraceString(throwable)))
                }
                reply.send(parent)
            }
            else -> {
                val list = message as List<Any?>
                val playerId = (list[0] as Long).toInt()
                val parent = try {
                    val controller = SessionRegistry.find(playerId)
                    if (controller != null) {
                        val scope = controller.lifecycleOwner.lifecycleScope
                        // Same shape as mode 19, but it launches SessionFinishJob for the session.
                        Launcher.launch(scope, DispatcherSet.primary, SessionFinishJob(controller, null), 2)
                    }
                    listOf(null)
                }
                catch (throwable: Throwable) {
                    listOf(TextUtil.label("exception", throwable), throwable.toString(), TextUtil.concat("Cause: ", throwable.cause, ", Stacktrace: ", Log.getStackTraceString(throwable)))
                }
                reply.send(parent)
            }
        }
    }
}
