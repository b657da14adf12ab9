/*
 * Global param filter switch and entries; the entries stay null until something assigns them.
 */
package filters

object ParamFilter {
    val instance = this
    var enabled = false
    var entries: Set<String>? = null
}
