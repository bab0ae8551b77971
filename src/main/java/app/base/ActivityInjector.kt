package app.base

/** Fills an activity's injected members; [index] names the activity, as given to its base. */
fun interface ActivityInjector {
    fun inject(activity: BaseActivity, index: Int)
}
