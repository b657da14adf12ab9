package X

typealias O_2 = N0.i_2
