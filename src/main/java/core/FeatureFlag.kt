/*
 * Lists the SDK toggles in the order Sdk.initialize checks them.
 */
package core

/**
 * The SDK's feature toggles with the ModeHandler mode each one turns on. A mode of -1 is only a
 * flag that a toggle reads. The crash handler comes first, so its guard covers the others.
 */
enum class FeatureFlag(val mode: Int) {
    CrashHandler(21),
    AutoLogging(0),
    NameFilter(1),
    Tracking(2),
    RuleFilter(3),
    EventFilter(4),
    ConfigFilter(5),
    ParamFilter(6),
    ListFilter(7),
    PairFilter(8),
    CloudBridge(9),
    Sandbox(10),
    Signals(11),
    Capture(12),
    Indexing(13),
    Suggestions(14),
    ParamManager(15),
    Monitor(23),
    /**
     * The -1 entries are skipped by Sdk.initialize, which only checks flags with mode 0 or above.
     */
    CrashShield(-1),
    ThreadCheck(-1),
}
