package com.quaranix.messenger.android.feature.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.Room
import app.base.BaseBindingFragment
import app.base.FragmentInjector
import app.contacts2.ContactsFragment
import app.di2.AppComponent2
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import contacts.ContactsViewModel
import interactor.ColleagueLoader
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.reflect.KClass

/**
 * The home screen on the app's graph. The colleagues tab's view model is not in the graph's view-model
 * table, so it is built here (as ContactsViewModelTest builds it) after the graph's injector has run.
 */
object HomeTestHost {
    fun install(net: NetworkFixture, app: CoyoApplication) {
        val graphInjector = BaseBindingFragment.injector
        val graph = app.component as AppComponent2
        val memory = Room.inMemoryDatabaseBuilder(app, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()
        BaseBindingFragment.injector = FragmentInjector { fragment, index ->
            graphInjector?.inject(fragment, index)
            if (fragment is ContactsFragment) ViewModelProvider.create(fragment.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = ContactsViewModel(
                    Schedulers.trampoline(), ColleagueLoader(net.api, app.sharedPrefsStorage), graph.getErrorHandler().get(),
                    graph.getContactDao().get(), MutableLiveData<Any>(), memory.newColleagueDao(), { it.run() },
                    app.sharedPrefsStorage, true, graph.getTranslationsRepository().get()) as T
            })[ContactsViewModel::class]
        }
    }

    fun uninstall() {
        BaseBindingFragment.injector = null
    }
}
