package activity.result

import kotlin.random.Random

/**
 * Codes run from 65536 to 2147418111 + 65536, which is Int.MAX_VALUE, so the sum never overflows.
 */
object RequestCodeGenerator : () -> Int {
    // Random code in the range starting at 0x10000.
    override fun invoke() =
        Random.nextInt(2147418112) + 65536
}
