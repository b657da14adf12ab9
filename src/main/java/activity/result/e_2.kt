package activity.result

/**
 * Pairs a callback with its contract. It is stored per key while the owner is started.
 */
class e_2(
    val callback: b_2,
    val contract: N0.i_2,
)
