package app.base

/** Fills a fragment's injected members; [index] names the fragment, as given to its base. */
fun interface FragmentInjector {
    fun inject(fragment: BaseBindingFragment, index: Int)
}
