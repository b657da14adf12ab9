/*
 * Volatile global switch for suggestions, which ModeTask mode 9 turns on.
 */
package suggestions

object SuggestionManager {
    @Volatile
    var enabled = false
}
