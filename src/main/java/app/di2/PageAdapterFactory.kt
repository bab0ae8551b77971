package app.di2

import javax.inject.Inject

/** Hands the pages list the graph ([delegateFactory]'s component) its adapter's image loader and texts come from. */
class PageAdapterFactory @Inject constructor(@JvmField val delegateFactory: SwitchingProvider<*>)
