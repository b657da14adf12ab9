/*
 * Checks that each feature toggle named in the cached settings' features loads its part of those
 * settings and turns its component on, and that toggles not named change nothing. The components
 * are objects shared by every test, so allOff resets their flags and entries first. lists builds
 * settings where each key holds one element named after it, so an entry like nameList-1 shows
 * which key it came from.
 */
package sdk

import autolog.AutoLogger
import capture.CaptureState
import filters.ConfigFilter
import filters.EventFilter
import filters.ListFilter
import filters.NameFilter
import filters.PairFilter
import filters.ParamFilter
import filters.RuleFilter
import indexing.IndexManager
import monitor.MonitorState
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import params.ParamManager
import sandbox.SandboxRegistrar
import signals.SignalCollector
import suggestions.SuggestionManager
import support.idleUntil
import support.startMain
import tracking.TrackingManager

@RunWith(RobolectricTestRunner::class)
class SdkTogglesTest {
    /**
     * Toggles that load lists or config data into a filter or manager.
     */
    private val listToggles = arrayOf("NameFilter", "RuleFilter", "EventFilter", "ConfigFilter", "ParamFilter",
        "ListFilter", "PairFilter", "Indexing", "ParamManager")
    /**
     * Toggles that set a flag, start a task or register a client.
     */
    private val stateToggles = arrayOf("AutoLogging", "Suggestions", "Tracking", "Sandbox", "Signals", "Capture", "Monitor")

    @Before
    fun allOff() {
        NameFilter.enabled = false; RuleFilter.enabled = false; ConfigFilter.enabled = false; ConfigFilter.entries = null
        ParamFilter.enabled = false; ParamFilter.entries = null; ListFilter.enabled = false
        AutoLogger.enabled = false; SuggestionManager.enabled = false; TrackingManager.started.set(false)
        SandboxRegistrar.enabled = false; CaptureState.enabled.set(false); MonitorState.active.set(false)
    }

    private fun lists(vararg keys: String) = JSONObject().apply { keys.forEach { put(it, JSONArray(listOf("$it-1"))) } }

    @Test
    fun listTogglesLoadTheirListsAndTurnOn() {
        // A rule with only an event goes into entries; a rule with params goes into extraEntries
        // as event to parameter set, so level_up and purchase to {price}.
        val settings = lists("nameList", "paramList", "eventList", "filterList", "pairExtraList", "indexList", "managedParams")
            .put("ruleList", JSONArray().put(JSONObject().put("event", "level_up"))
                .put(JSONObject().put("event", "purchase").put("params", JSONArray(listOf("price")))))
            .put("configData", JSONObject().put("limit", 3))
        startMain(settings, *listToggles)

        assertTrue(NameFilter.enabled && NameFilter.entries == setOf("nameList-1"))
        assertTrue(RuleFilter.enabled && RuleFilter.entries == setOf("level_up"))
        assertEquals(mapOf("purchase" to setOf("price")), RuleFilter.extraEntries)
        assertTrue(EventFilter.enabled && EventFilter.entries == setOf("eventList-1"))
        assertTrue(ConfigFilter.enabled && ConfigFilter.entries!!.getInt("limit") == 3)
        assertTrue(ParamFilter.enabled && ParamFilter.entries == setOf("paramList-1"))
        assertTrue(ListFilter.enabled && ListFilter.entries == setOf("filterList-1"))
        // pairExtraList fills extraEntries while entries stays empty.
        assertTrue(PairFilter.enabled && PairFilter.entries.isEmpty() && PairFilter.extraEntries == setOf("pairExtraList-1"))
        assertTrue(IndexManager.enabled && IndexManager.entries == setOf("indexList-1"))
        assertTrue(ParamManager.enabled && ParamManager.entries == setOf("managedParams-1"))
    }

    @Test
    fun emptyListsLeaveFiltersOffButAnyConfigTurnsOn() {
        // Turned on beforehand so the test can see the toggle switch it off when nothing loads.
        PairFilter.enabled = true
        val empty = JSONArray()
        val settings = JSONObject().put("nameList", empty).put("ruleList", empty).put("paramList", empty)
            .put("filterList", empty).put("configData", JSONObject())
        startMain(settings, *listToggles)

        assertFalse(NameFilter.enabled || RuleFilter.enabled || ParamFilter.enabled || ListFilter.enabled)
        assertFalse(PairFilter.enabled)
        // An empty configData object still turns ConfigFilter on, unlike the empty arrays.
        assertTrue(ConfigFilter.enabled)
    }

    @Test
    fun stateTogglesSetFlagsAndRunTasks() {
        startMain(lists("trackingList", "signalList"), *stateToggles)

        // Polled, since auto logging and suggestions turn on only after their work finishes.
        assertTrue(idleUntil { AutoLogger.enabled && SuggestionManager.enabled })
        assertTrue(TrackingManager.started.get() && TrackingManager.entries == setOf("trackingList-1"))
        // The sandbox client must use the SDK's own context.
        assertSame(Sdk.getContext(), SandboxRegistrar.client!!.context)
        assertEquals("https://www.facebook.com/privacy_sandbox/mobile/register/trigger", SandboxRegistrar.triggerUrl)
        assertEquals(setOf("signalList-1"), SignalCollector.entries)
        assertTrue(CaptureState.enabled.get() && MonitorState.active.get())

        // Starting again without Monitor among the features must turn MonitorState off.
        startMain(lists("trackingList"))
        assertFalse(MonitorState.active.get())
    }

    @Test
    fun aToggleWhoseFlagIsOffDoesNothing() {
        val settings = lists("nameList", "filterList", "trackingList").put("configData", JSONObject())
        startMain(settings, "EventFilter")

        // Nothing can be polled for here, so the test sleeps to give background work a chance to
        // run before checking that none did.
        Thread.sleep(100)
        assertFalse(NameFilter.enabled || ListFilter.enabled || ConfigFilter.enabled || TrackingManager.started.get())
        // ConfigFilter's entries must stay null, not merely empty.
        assertNull(ConfigFilter.entries)
        assertFalse(AutoLogger.enabled || SandboxRegistrar.enabled || CaptureState.enabled.get())
    }
}
