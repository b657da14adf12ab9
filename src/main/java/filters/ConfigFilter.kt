/*
 * Global holder for the config filter switch and its JSON entries, which are null until set.
 */
package filters

import org.json.JSONObject

object ConfigFilter {
    val instance = this
    var enabled = false
    var entries: JSONObject? = null
}
