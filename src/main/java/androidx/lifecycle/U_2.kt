package androidx.lifecycle

object U_2 {
    fun g(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}
