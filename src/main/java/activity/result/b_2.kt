package activity.result

/**
 * Receives a result for a registered key.
 */
fun interface b_2 {
    fun b(result: Any?)
}
