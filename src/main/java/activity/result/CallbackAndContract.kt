/*
 * Holds an ActivityResultCallback together with its ActivityResultContract as one value.
 */
package activity.result

class CallbackAndContract(
    val callback: ActivityResultCallback,
    val contract: ActivityResultContract,
)
