/*
 * Turns a throwable into its toString text, which is the class name plus the message.
 */
package errors

object ErrorText {
    fun describe(e: Throwable): String = e.toString()
}
