package n3

import ud.SearchGroup

/** Orders lists for the screens; [kind] picks the order. Kind 10: search groups in their type's order. */
class SortComparator(val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        10 -> (a as SearchGroup).type.ordinal.compareTo((b as SearchGroup).type.ordinal)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
