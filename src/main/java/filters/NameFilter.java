/*
 * Holds the name filter switch and entry set as volatile statics, so a replaced set is seen by all
 * threads.
 */
package filters;

import java.util.HashSet;
import java.util.Set;

/**
 * Event names from the settings' nameList. Kept in Java so that ModeHandler may set a null set
 * (a blocked load) and still read the entries.
 */
public final class NameFilter {
    public static final NameFilter instance = new NameFilter();
    public static volatile boolean enabled;
    /**
     * Starts as an empty set, not null.
     */
    public static volatile Set<String> entries = new HashSet<>();
}
