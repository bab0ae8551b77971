/*
 * Exposes pieces of AppComponent2 under the property and function names that another factory
 * reads, grouped in the nested Component, ActivityComponent, Values and SingletonValues classes.
 * Nothing is built or stored up front beyond these wrappers. Each property getter and each
 * function calls the graph again every time it is read.
 */
package com.quaranix.messenger.android.feature.comments

import app.di2.AppComponent2

/**
 * The reply thread's model factory as groupchannel.AssistedViewModelFactory reads it: the app's
 * graph under the names that factory asks for, each holding what SubCommentViewModel takes where it
 * is passed.
 */
class SubCommentsViewModelFactory(graph: AppComponent2) {
    /**
     * Values and SingletonValues wrap the same graph. Component keeps Values as its appComponent
     * and passes SingletonValues on to its ActivityComponent, where that one is also named
     * appComponent.
     */
    val component = Component(Values(graph), SingletonValues(graph))

    class Component(val appComponent: Values, singleton: SingletonValues) {
        val activityComponent = ActivityComponent(singleton)
    }

    class ActivityComponent(val appComponent: SingletonValues)

    class Values(private val graph: AppComponent2) {
        val errorHandlerProvider get() = graph.getErrorHandler()
        val userProvider get() = graph.getUniqueable()
        val serviceRepositoryProvider get() = graph.getServiceRepository()
        val trackerProvider get() = graph.getChatUserHelper()
        val ioContextProvider get() = graph.getDispatcherProvider()
        val mainContextProvider get() = graph.getDispatcherProvider()
        val subscriptionManagerProvider get() = graph.getWebSocketSubscriptionManager()
        /**
         * featureFlags, communityFlowQuery and linkPreviewHandler are functions rather than
         * properties, so callers invoke them instead of reading them. Each call goes to a create
         * method of the graph.
         */
        fun featureFlags() = graph.createAuthServiceProvider()
        val sharedPrefsStorageProvider get() = graph.getSharedPrefsStorage()
        val likeableItemRepositoryProvider get() = graph.getCommentLikeableRepository()
        fun communityFlowQuery() = graph.createUserRepository()
        val flowShareProvider get() = graph.getAnalyticsTracker()
        fun linkPreviewHandler() = graph.createChatRepository()
        val commentDaoProvider get() = graph.getCommentDao()
        val socialReactionsRepositoryProvider get() = graph.getTranslationsRepository()
        val chatUserHelperProvider get() = graph.getIoUtils()
        val translationsRepositoryProvider get() = graph.getJitTranslationRepository()
        val jitTranslationRepositoryProvider get() = graph.getSocialReactionsRepository()
    }

    class SingletonValues(private val graph: AppComponent2) {
        val coyoApiInterfaceProvider get() = graph.getCoyoApiInterface()
        val commentDaoProvider get() = graph.getCommentDao()
        val errorHandlerProvider get() = graph.getErrorHandler()
        val sharedPrefsStorageProvider get() = graph.getSharedPrefsStorage()
        val translationsRepositoryProvider get() = graph.getTranslationsRepository()
        fun featureFlags() = graph.createAuthServiceProvider()
    }
}
