package androidx.lifecycle

typealias r_2 = Lifecycle
