/*
 * Hooks a family of timeline fragments into a generated dependency component and fills their
 * injected fields when they attach. On attach, ensureComponentContext wraps the host context once,
 * then injectMembers calls generatedComponent, which goes through the lazily built component
 * manager to FragmentComponentImpl.forFragment. The variant each subclass passes picks the
 * concrete type injectMembers casts to and the fields it sets; in getContext and
 * getComponentManager every branch runs the same code. getContext and onGetLayoutInflater hand out
 * Hilt context wrappers, so code using the fragment's context or inflater reaches this fragment's
 * component.
 */
package app.timeline.details

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import app.di2.AppScopeImpl as FragmentComponentImpl
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions

// Base for the timeline item fragments that wires them into the dependency graph;
// [variant] selects the concrete fragment that gets injected.
abstract class HiltInjectableFragment(contentLayoutId: Int, val variant: Int) : TimelineItemBaseFragment(contentLayoutId),
    GeneratedComponentManager<Any> {
    /**
     * Wrapper around the host context, built on first need by ensureComponentContext and then
     * kept; getContext returns it instead of the plain context.
     */
    private var componentContext: android.content.ContextWrapper? = null
    /**
     * Only read by getContext, and the only assignment here sets it to false, so it never stops
     * getContext from returning null once the base context is gone.
     */
    private var hasWrappedContext = false
    /**
     * Monitor for the double-checked creation of componentManager.
     */
    private val componentLock: Any = Any()

    /**
     * Volatile so a manager stored inside the lock is seen by threads taking the unlocked first
     * check.
     */
    @Volatile
    private var componentManager: GeneratedComponentManager<Any>? = null
    /**
     * Set before injection starts, so a second onAttach leaves the fields as they were first set.
     */
    private var injected = false
    /**
     * Returns null while the fragment has no host context, otherwise the cached wrapper, built on
     * the first call; the result does not depend on variant.
     */
    final override fun getContext(): Context? {
        if (variant == 0) {
            return if (super.getContext() == null && !hasWrappedContext) null else {
                ensureComponentContext()
                componentContext
            }
        }
        if (variant == 1) {
            return if (super.getContext() == null && !hasWrappedContext) null else {
                ensureComponentContext()
                componentContext
            }
        }
        if (variant == 2) {
            return if (super.getContext() == null && !hasWrappedContext) null else {
                ensureComponentContext()
                componentContext
            }
        }
        if (variant == 3) {
            return if (super.getContext() == null && !hasWrappedContext) null else {
                ensureComponentContext()
                componentContext
            }
        }
        if (variant == 4) {
            return if (super.getContext() == null && !hasWrappedContext) null else {
                ensureComponentContext()
                componentContext
            }
        }
        return if (super.getContext() == null && !hasWrappedContext) null else {
            ensureComponentContext()
            componentContext
        }
    }

    // Lazily creates the component manager, guarded by a double-checked lock.
    fun getComponentManager(): GeneratedComponentManager<Any> {
        // As in getContext, all branches match: the outer check skips the lock once a manager
        // exists, and the inner check stops two racing threads from each building one.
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
    final override fun generatedComponent(): Any {
        // Each call goes through the manager's lambda, which calls
        // FragmentComponentImpl.forFragment(this) again; nothing here keeps the returned
        // component.
        return getComponentManager().generatedComponent()
    }

    /**
     * The lookup sits in a lambda, so no component is built until generatedComponent is called.
     */
    fun createComponentManager(): GeneratedComponentManager<Any> {
        return GeneratedComponentManager { FragmentComponentImpl.forFragment(this) }
    }

    /**
     * Builds the wrapper only while none exists; later attaches reuse the first one, which
     * onAttach(Activity) checks against the new Activity.
     */
    fun ensureComponentContext() {
        if (componentContext == null) {
            // Uses super.getContext() because this class's getContext calls back into this method.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            // The app sets no flag that disables Hilt's getContext fix, so it stays on.
            hasWrappedContext = false
        }
    }

    final override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = super.defaultViewModelProviderFactory

    @Deprecated("Fragment.onAttach(Activity)")
    final override fun onAttach(activity: Activity) {
        // The base attach runs first so super.getContext() is set before the wrapper is built from
        // it.
        super.onAttach(activity)

        // The wrapped context must belong to the Activity being attached.
        val contextAttached = componentContext == null || FragmentComponentManager.findActivity(componentContext!!) === activity
        // When the check is false this throws with the message below, so a retained fragment
        // reattached to a new Activity stops here.
        Preconditions.checkState(
            contextAttached,
            "onAttach called multiple times with different Context! "
                    + "Hilt Fragments should not be retained."
        )
        ensureComponentContext()
        // The injected flag makes this a no-op on any attach after the first.
        injectMembers()
    }

    /**
     * This path makes no same-Activity check, unlike onAttach(Activity).
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureComponentContext()
        injectMembers()
    }

    // Each variant fills the injected fields of its own fragment once.
    fun injectMembers() {
        // Every branch marks the fragment injected, then takes each field from a
        // singletonComponent provider with one get() call.
        if (variant == 0) {
            if (!injected) {
                injected = true
                val injector = generatedComponent()
                // Needs the subclass to be TimelineDetailsFragment; another type passing 0 throws
                // ClassCastException here.
                val fragment = this as TimelineDetailsFragment
                val component = injector as FragmentComponentImpl
                val activityComponent = component.activityComponent
                val singletonComponent = component.singletonComponent
                fragment.markdownRenderer = singletonComponent.markdownRendererProvider.get()
                fragment.imageLoader = singletonComponent.imageLoaderProvider.get()
                fragment.sessionManager = singletonComponent.sessionManagerProvider.get()
                fragment.mediaLoader = singletonComponent.mediaLoaderProvider.get()
                fragment.errorHandler = singletonComponent.errorHandlerProvider.get()
                // Only variants 0 and 3 fill translationsRepository.
                fragment.translationsRepository = singletonComponent.translationsRepositoryProvider.get()
            }
            return
        }
        if (variant == 1) {
            if (!injected) {
                injected = true
                val injector = generatedComponent()
                // Variant 1 and the fallback assign through this, so they set only the fields this
                // base exposes.
                val fragment = this
                val component = injector as FragmentComponentImpl
                val activityComponent = component.activityComponent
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
                val injector = generatedComponent()
                // TimelineSharedPageFragment passes 2, so this cast holds for it and its
                // subclasses.
                val fragment = this as TimelineSharedPageFragment
                val component = injector as FragmentComponentImpl
                val activityComponent = component.activityComponent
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
                val injector = generatedComponent()
                // Variant 3 fills the most fields, including imageUrlFormatter.
                val fragment = this as SharedPostDetailsFragment
                val component = injector as FragmentComponentImpl
                val activityComponent = component.activityComponent
                val singletonComponent = component.singletonComponent
                fragment.markdownRenderer = singletonComponent.markdownRendererProvider.get()
                fragment.imageLoader = singletonComponent.imageLoaderProvider.get()
                fragment.sessionManager = singletonComponent.sessionManagerProvider.get()
                fragment.mediaLoader = singletonComponent.mediaLoaderProvider.get()
                fragment.errorHandler = singletonComponent.errorHandlerProvider.get()
                fragment.translationsRepository = singletonComponent.translationsRepositoryProvider.get()
                // The provider's value is cast to app.core.BaseUrlResolver; any other type throws
                // ClassCastException.
                fragment.imageUrlFormatter = singletonComponent.imageUrlFormatter.get() as app.core.BaseUrlResolver
            }
            return
        }
        if (variant == 4) {
            if (!injected) {
                injected = true
                val injector = generatedComponent()
                // Variant 4 sets the same five fields as variant 2.
                val fragment = this as SharedWikiDetailsFragment
                val component = injector as FragmentComponentImpl
                val activityComponent = component.activityComponent
                val singletonComponent = component.singletonComponent
                fragment.markdownRenderer = singletonComponent.markdownRendererProvider.get()
                fragment.imageLoader = singletonComponent.imageLoaderProvider.get()
                fragment.sessionManager = singletonComponent.sessionManagerProvider.get()
                fragment.mediaLoader = singletonComponent.mediaLoaderProvider.get()
                fragment.errorHandler = singletonComponent.errorHandlerProvider.get()
            }
            return
        }
        // Variant values other than 0 to 4 land here.
        if (!injected) {
            injected = true
            val injector = generatedComponent()
            val fragment = this
            val component = injector as FragmentComponentImpl
            val activityComponent = component.activityComponent
            val singletonComponent = component.singletonComponent
            fragment.markdownRenderer = singletonComponent.markdownRendererProvider.get()
            fragment.imageLoader = singletonComponent.imageLoaderProvider.get()
            fragment.sessionManager = singletonComponent.sessionManagerProvider.get()
            fragment.mediaLoader = singletonComponent.mediaLoaderProvider.get()
            fragment.errorHandler = singletonComponent.errorHandlerProvider.get()
        }
    }

    /**
     * Clones the inflater with a Hilt context wrapper, so views inflated for this fragment get a
     * context tied to it rather than the bare host context.
     */
    final override fun onGetLayoutInflater(bundle: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(bundle)
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    // The injector's names for the base's injected members, in the order the base declares them.
    var markdownRenderer by this::markwon
    /**
     * Writes to sessionManager land in dateFormatter.
     */
    var sessionManager by this::dateFormatter
    /**
     * Writes to mediaLoader land in coilImageLoader.
     */
    var mediaLoader by this::coilImageLoader
}
