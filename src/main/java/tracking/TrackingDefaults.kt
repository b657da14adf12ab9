/*
 * Replaces TrackingManager's entries with a new empty set.
 */
package tracking

object TrackingDefaults {
    /**
     * Tracking's default: an empty list.
     */
    fun applyDefaults() {
        TrackingManager.entries = HashSet()
    }
}
