/*
 * Process-wide map of controllers by player id, together with the active player id, which stays
 * null until something sets it.
 */
package emulator.retro

/**
 * The open game views by player id, and the player whose view opened last.
 */
object RetroControllers {
    val controllers = HashMap<Int, RetroController>()
    var activeId: Int? = null
}
