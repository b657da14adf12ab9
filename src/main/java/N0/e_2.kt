package N0

typealias e_2 = activity.result.b_2
