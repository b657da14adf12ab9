/*
 * Splits cached rule JSON into events matched by name alone and events restricted to the params
 * they list.
 */
package filters

import org.json.JSONArray

/**
 * Rules from the settings' ruleList, each {"event": name} or {"event": name, "params": [...]}.
 */
object RuleFilter {
    val instance = this
    var enabled = false
    var entries = HashSet<String>()
    var extraEntries = HashMap<String, HashSet<String>>()

    /**
     * Rules that name only an event go to entries; rules with params go to extraEntries.
     */
    fun parse(list: JSONArray?) {
        val events = HashSet<String>()
        val withParams = HashMap<String, HashSet<String>>()
        // A null list gives zero iterations, so both collections end up empty.
        for (i in 0 until (list?.length() ?: 0)) {
            val rule = list!!.getJSONObject(i)
            val params = rule.optJSONArray("params")
            if (params == null) {
                // A rule without an event key throws JSONException, and the old collections stay
                // in place because they are replaced only after the loop.
                events.add(rule.getString("event"))
            } else {
                // A later rule for the same event replaces the earlier param set. Example:
                // [{event:a},{event:b,params:[x]}] gives entries {a} and extraEntries {b:{x}}.
                withParams[rule.getString("event")] = core.CoreUtils.toStringSet(params)!!
            }
        }
        // Both collections are assigned only after the whole list has been parsed.
        entries = events
        extraEntries = withParams
    }
}
