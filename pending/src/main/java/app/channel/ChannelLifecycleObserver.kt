/*
 * Passes itself to the owner's e_3 through a when it is built and through c in onDestroy, and f
 * adds scrollListener to the owner's recycler view; with a null owner every call does nothing.
 */
package app.channel

class ChannelLifecycleObserver(val owner: MessagesFragment?) : androidx.lifecycle.l_2 {
    var state: ScrollState = ScrollState.NONE
    val scrollListener = d9.a_2(this, 4)

    init {
        owner?.e_3?.a(this)
    }

    override fun f(lifecycleOwner: androidx.lifecycle.f0_2) {
        owner?.getBinding()?.recyclerView?.j(scrollListener)
    }

    override fun onDestroy(lifecycleOwner: androidx.lifecycle.f0_2) {
        owner?.e_3?.c(this)
    }

    companion object {
        @JvmField
        val EMPTY_OBSERVER = i6.b_2()
    }
}
