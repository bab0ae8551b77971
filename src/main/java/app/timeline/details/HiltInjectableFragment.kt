package app.timeline.details

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.v1_2
import data.ComposeStateHolder
import di.FragmentComponentImpl
import dk.d4_2

// Base for the timeline item fragments that wires them into the dependency graph;
// [variant] selects the concrete fragment that gets injected.
abstract class HiltInjectableFragment(contentLayoutId: Int, val variant: Int) : TimelineItemBaseFragment(contentLayoutId),
    gp.b_2 {
    /**
     * Created at most once, on the first ensureComponentContext call, and never cleared
     * afterwards.
     */
    private var componentContext: ep.j_2? = null
    /**
     * Set together with componentContext and never reset; when true, a0 returns the wrapped
     * context even while super.a0() is null.
     */
    private var hasWrappedContext = false
    private val componentLock: Any = Any()

    /**
     * Needed by the double-checked read in getComponentManager: without it, a thread outside the
     * lock could see the reference before the manager is fully built.
     */
    @Volatile
    private var componentManager: ep.f_2? = null
    /**
     * Set before any field is filled, so a repeat call from o0 or p0 does nothing, and a provider
     * that throws is not retried.
     */
    private var injected = false
    /**
     * Every branch is the same. Returns null only when super.a0() is null and no wrapped context
     * was recorded; otherwise returns the wrapped context, creating it on first use.
     */
    final override fun a0(): Context? {
        if (variant == 0) {
            return if (super.a0() == null && !hasWrappedContext) null else {
                ensureComponentContext()
                componentContext
            }
        }
        if (variant == 1) {
            return if (super.a0() == null && !hasWrappedContext) null else {
                ensureComponentContext()
                componentContext
            }
        }
        if (variant == 2) {
            return if (super.a0() == null && !hasWrappedContext) null else {
                ensureComponentContext()
                componentContext
            }
        }
        if (variant == 3) {
            return if (super.a0() == null && !hasWrappedContext) null else {
                ensureComponentContext()
                componentContext
            }
        }
        if (variant == 4) {
            return if (super.a0() == null && !hasWrappedContext) null else {
                ensureComponentContext()
                componentContext
            }
        }
        return if (super.a0() == null && !hasWrappedContext) null else {
            ensureComponentContext()
            componentContext
        }
    }

    // Lazily creates the component manager, guarded by a double-checked lock.
    fun getComponentManager(): ep.f_2 {
        // All branches are identical. The outer null check skips the lock once the manager exists.
        // The !! cannot fail, because the field is set inside the lock and never reset.
        if (variant == 0) {
            if (componentManager == null) {
                synchronized(componentLock) { if (componentManager == null) componentManager = createComponentManager() }
            }
            return componentManager!!
        }
        if (variant == 1) {
            if (componentManager == null) {
                synchronized(componentLock) { if (componentManager == null) componentManager = createComponentManager() }
            }
            return componentManager!!
        }
        if (variant == 2) {
            if (componentManager == null) {
                synchronized(componentLock) { if (componentManager == null) componentManager = createComponentManager() }
            }
            return componentManager!!
        }
        if (variant == 3) {
            if (componentManager == null) {
                synchronized(componentLock) { if (componentManager == null) componentManager = createComponentManager() }
            }
            return componentManager!!
        }
        if (variant == 4) {
            if (componentManager == null) {
                synchronized(componentLock) { if (componentManager == null) componentManager = createComponentManager() }
            }
            return componentManager!!
        }
        if (componentManager == null) {
            synchronized(componentLock) { if (componentManager == null) componentManager = createComponentManager() }
        }
        return componentManager!!
    }

    /**
     * @return the generated component used by this fragment.
     */
    final override fun f(): Any {
        // The manager is created lazily, so the first call may block on componentLock.
        return getComponentManager().f()
    }

    /**
     * Called only under componentLock while componentManager is null, so each fragment gets
     * exactly one manager.
     */
    fun createComponentManager(): ep.f_2 {
        return ep.f_2(this)
    }

    /**
     * Only the first call creates the context. Later calls leave it and hasWrappedContext
     * unchanged, even if super.a0() has changed since.
     */
    fun ensureComponentContext() {
        if (componentContext == null) {
            componentContext = ep.j_2(super.a0(), this)
            hasWrappedContext = gh.i_2.s(super.a0())
        }
    }

    final override fun j(): v1_2 {
        return sj.c_2.q(this, super.j())
    }

    final override fun o0(activity: Activity) {
        super.o0(activity)

        // The wrapped context must belong to the Activity being attached.
        val contextAttached = componentContext == null || ep.f_2.b(componentContext!!) === activity
        d4_2.e(
            contextAttached,
            "onAttach called multiple times with different Context! "
                    + "Hilt Fragments should not be retained."
        )
        // Runs after the check above, so contextAttached is always true on the first attach. A
        // later attach compares ep.f_2.b of this context with the new activity by identity.
        ensureComponentContext()
        // Both o0 and p0 reach injectMembers; the injected flag keeps the fields from being filled
        // twice.
        injectMembers()
    }

    override fun p0(context: Context) {
        super.p0(context)
        ensureComponentContext()
        injectMembers()
    }

    // Each variant fills the injected fields of its own fragment once.
    fun injectMembers() {
        // Each variant casts this to one concrete fragment: 0 TimelineDetailsFragment, 1
        // LoginFragment, 2 TimelineSharedPageFragment, 3 SharedPostDetailsFragment, 4
        // SharedWikiDetailsFragment, any other value TimelineItemFragment. A variant that does not
        // match the subclass throws ClassCastException.
        if (variant == 0) {
            if (!injected) {
                injected = true
                val injector = f() as LikeClick
                val fragment = this as TimelineDetailsFragment
                val component = injector as FragmentComponentImpl
                val activityComponent = component.activityComponent
                fragment.navigator = activityComponent.navigatorProvider.get()
                fragment.dialogManager = activityComponent.dialogManagerProvider.get()
                fragment.toastManager = activityComponent.toastManagerProvider.get()
                val singletonComponent = component.singletonComponent
                fragment.markdownRenderer = singletonComponent.markdownRendererProvider.get()
                fragment.imageLoader = singletonComponent.imageLoaderProvider.get()
                fragment.sessionManager = singletonComponent.sessionManagerProvider.get()
                fragment.mediaLoader = singletonComponent.mediaLoaderProvider.get()
                fragment.errorHandler = singletonComponent.errorHandlerProvider.get()
                // Only variants 0 and 3 receive translationsRepository.
                fragment.translationsRepository = singletonComponent.translationsRepositoryProvider.get()
            }
            return
        }
        if (variant == 1) {
            if (!injected) {
                injected = true
                val injector = f() as ChatBoxUtils
                val fragment = this as LoginFragment
                val component = injector as FragmentComponentImpl
                val activityComponent = component.activityComponent
                fragment.navigator = activityComponent.navigatorProvider.get()
                fragment.dialogManager = activityComponent.dialogManagerProvider.get()
                fragment.toastManager = activityComponent.toastManagerProvider.get()
                val singletonComponent = component.singletonComponent
                fragment.markdownRenderer = singletonComponent.markdownRendererProvider.get()
                fragment.imageLoader = singletonComponent.imageLoaderProvider.get()
                fragment.sessionManager = singletonComponent.sessionManagerProvider.get()
                fragment.mediaLoader = singletonComponent.mediaLoaderProvider.get()
                fragment.errorHandler = singletonComponent.errorHandlerProvider.get()
            }
            return
        }
        if (variant == 2) {
            if (!injected) {
                injected = true
                val injector = f() as AuthProviderItem
                val fragment = this as TimelineSharedPageFragment
                val component = injector as FragmentComponentImpl
                val activityComponent = component.activityComponent
                fragment.navigator = activityComponent.navigatorProvider.get()
                fragment.dialogManager = activityComponent.dialogManagerProvider.get()
                fragment.toastManager = activityComponent.toastManagerProvider.get()
                val singletonComponent = component.singletonComponent
                fragment.markdownRenderer = singletonComponent.markdownRendererProvider.get()
                fragment.imageLoader = singletonComponent.imageLoaderProvider.get()
                fragment.sessionManager = singletonComponent.sessionManagerProvider.get()
                fragment.mediaLoader = singletonComponent.mediaLoaderProvider.get()
                fragment.errorHandler = singletonComponent.errorHandlerProvider.get()
            }
            return
        }
        if (variant == 3) {
            if (!injected) {
                injected = true
                val injector = f() as FragmentComponent
                val fragment = this as SharedPostDetailsFragment
                val component = injector as FragmentComponentImpl
                val activityComponent = component.activityComponent
                fragment.navigator = activityComponent.navigatorProvider.get()
                fragment.dialogManager = activityComponent.dialogManagerProvider.get()
                fragment.toastManager = activityComponent.toastManagerProvider.get()
                val singletonComponent = component.singletonComponent
                fragment.markdownRenderer = singletonComponent.markdownRendererProvider.get()
                fragment.imageLoader = singletonComponent.imageLoaderProvider.get()
                fragment.sessionManager = singletonComponent.sessionManagerProvider.get()
                fragment.mediaLoader = singletonComponent.mediaLoaderProvider.get()
                fragment.errorHandler = singletonComponent.errorHandlerProvider.get()
                fragment.translationsRepository = singletonComponent.translationsRepositoryProvider.get()
            }
            return
        }
        if (variant == 4) {
            if (!injected) {
                injected = true
                val injector = f() as AppComponent
                val fragment = this as SharedWikiDetailsFragment
                val component = injector as FragmentComponentImpl
                val activityComponent = component.activityComponent
                fragment.navigator = activityComponent.navigatorProvider.get()
                fragment.dialogManager = activityComponent.dialogManagerProvider.get()
                fragment.toastManager = activityComponent.toastManagerProvider.get()
                val singletonComponent = component.singletonComponent
                fragment.markdownRenderer = singletonComponent.markdownRendererProvider.get()
                fragment.imageLoader = singletonComponent.imageLoaderProvider.get()
                fragment.sessionManager = singletonComponent.sessionManagerProvider.get()
                fragment.mediaLoader = singletonComponent.mediaLoaderProvider.get()
                fragment.errorHandler = singletonComponent.errorHandlerProvider.get()
            }
            return
        }
        // Beyond the shared fields, the default branch also injects sharedItemRepository and
        // builds a ComposeStateHolder.
        if (!injected) {
            injected = true
            val injector = f() as TimelineItemFragmentInjector
            val fragment = this as TimelineItemFragment
            val component = injector as FragmentComponentImpl
            val activityComponent = component.activityComponent
            fragment.navigator = activityComponent.navigatorProvider.get()
            fragment.dialogManager = activityComponent.dialogManagerProvider.get()
            fragment.toastManager = activityComponent.toastManagerProvider.get()
            val singletonComponent = component.singletonComponent
            fragment.markdownRenderer = singletonComponent.markdownRendererProvider.get()
            fragment.imageLoader = singletonComponent.imageLoaderProvider.get()
            fragment.sessionManager = singletonComponent.sessionManagerProvider.get()
            fragment.mediaLoader = singletonComponent.mediaLoaderProvider.get()
            fragment.errorHandler = singletonComponent.errorHandlerProvider.get()
            fragment.sharedItemRepository = singletonComponent.sharedItemRepositoryProvider.get()
            // A new holder per fragment, built from four separate provider lookups.
            fragment.composeStateHolder = ComposeStateHolder(
                singletonComponent.sessionManagerProvider.get(),
                singletonComponent.coroutineContextProvider.get(),
                singletonComponent.localDataSourceProvider.get(),
                singletonComponent.apiProvider.get()
            )
            // These results are not kept.
            val application = h0.s_2.D(singletonComponent.applicationContextModule.e)
            jx.b_2.i(application)
            z6.o_2(application).a()
            singletonComponent.createItemDependency()
        }
    }

    /**
     * Each call wraps the inflater in a new component context instead of reusing componentContext.
     */
    final override fun w0(bundle: Bundle?): LayoutInflater {
        val inflater = super.w0(bundle)
        return inflater.cloneInContext(ep.j_2(inflater, this))
    }
}
