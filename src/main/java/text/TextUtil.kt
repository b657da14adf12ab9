/*
 * label returns the value's simple class name, or null for a null value, without using name.
 * concat joins the string forms of its parts.
 */
package text

object TextUtil {
    fun label(name: String, value: Any?): String? = value?.javaClass?.simpleName

    fun concat(vararg parts: Any?): String = parts.joinToString("")
}
