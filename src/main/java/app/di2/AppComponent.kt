package app.di2

import javax.inject.Provider

/**
 * The fragment scope's provider table: the graph, the activity scope and the fragment component
 * ([appScope]) it serves; [index] (0 to 12) picks the entry. The fragment factories and holders
 * these entries build (FeedFactory, ChatFactory, ComponentHolderD/E/E0/F0/H/L/M, ...) still wait in
 * pending/, so no index builds anything yet.
 */
class AppComponent(
    @JvmField val appComponent: AppComponent2,
    @JvmField val serviceScope: ServiceScope,
    @JvmField val appScope: AppScopeImpl,
    @JvmField val index: Int,
) : Provider<Any> {
    override fun get(): Any = throw AssertionError(index)
}
