package app.di2

import javax.inject.Provider

/**
 * The fragment scope's provider table: the graph, the activity scope and the fragment component
 * ([appScope]) it serves; [index] (0 to 12) picks the entry. The fragment factories and holders
 * these entries build are not bound to their indices, so no index builds anything yet; the member
 * picker's FeedFactory takes one of these as its fragment component (ScreenInjector).
 */
class AppComponent(
    @JvmField val appComponent: AppComponent2,
    @JvmField val serviceScope: ServiceScope,
    @JvmField val appScope: AppScopeImpl,
    @JvmField val index: Int,
) : Provider<Any> {
    override fun get(): Any = throw AssertionError(index)
}
