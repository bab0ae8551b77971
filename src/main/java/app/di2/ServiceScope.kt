/*
 * Holds one activity's scoped factories, each a ViewModelFactory given the app graph, this scope,
 * a case number and 0, wrapped by DoubleCheck.provider. That wrapper builds its value on the first
 * get() and returns the same instance on every later call, so each value lives as long as this
 * ServiceScope. Every field is filled at construction, in declaration order.
 */
package app.di2

import android.app.Activity
import app.scopes.ComponentScope
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * The activity-scope component: the graph and the activity it serves, with the scope's factories
 * (the kind-0 table of [ViewModelFactory]), each built once per activity.
 */
class ServiceScope(@JvmField val appComponent: AppComponent2, @JvmField val activity: Activity) : ComponentScope,
    app.channel.ActivityComponent, app.channel.ChannelScreenHost {
    /**
     * The third argument picks the factory's case: 0 here, then 1, 2, 8, 9, 11 and 12, then the
     * holders' 3, 5, 6 and 7.
     */
    @JvmField val sessionFactoryProvider: Provider<Any> = DoubleCheck.provider(ViewModelFactory(appComponent, this, 0, 0))
    @JvmField val conversationFactoryProvider: Provider<Any> = DoubleCheck.provider(ViewModelFactory(appComponent, this, 1, 0))
    @JvmField val mainFactoryProvider: Provider<Any> = DoubleCheck.provider(ViewModelFactory(appComponent, this, 2, 0))
    @JvmField val presenterFactoryProvider: Provider<Any> = DoubleCheck.provider(ViewModelFactory(appComponent, this, 8, 0))
    @JvmField val channelFactoryProvider: Provider<Any> = DoubleCheck.provider(ViewModelFactory(appComponent, this, 9, 0))
    @JvmField val socketFactoryProvider: Provider<Any> = DoubleCheck.provider(ViewModelFactory(appComponent, this, 11, 0))
    @JvmField val pushMessageFactoryProvider: Provider<Any> = DoubleCheck.provider(ViewModelFactory(appComponent, this, 12, 0))
    @JvmField val componentHolderProvider: Provider<Any> = DoubleCheck.provider(ViewModelFactory(appComponent, this, 3, 0))
    @JvmField val singletonHolderProvider: Provider<Any> = DoubleCheck.provider(ViewModelFactory(appComponent, this, 5, 0))
    @JvmField val scopedHolderProvider: Provider<Any> = DoubleCheck.provider(ViewModelFactory(appComponent, this, 6, 0))
    @JvmField val factoryHolderProvider: Provider<Any> = DoubleCheck.provider(ViewModelFactory(appComponent, this, 7, 0))
}
