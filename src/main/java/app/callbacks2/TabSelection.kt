package app.callbacks2

/**
 * The home screen's tabs in their index order (the order a "key_tab_to_select" index names); a
 * tab's item in the bottom navigation has the id [menuId], 100 + its index.
 */
enum class TabSelection(val menuId: Int) {
    FEEDS(100),
    CHANNELS(101),
    GLOBAL_SEARCH(102),
    CONTACTS(103),
    MORE(104),
    TIMELINE(105),
    HOME(106),
}
