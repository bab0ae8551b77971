/*
 * Gathers many small function bodies into one class, picked by id and used as Koin module
 * definitions and Ktor configuration blocks. Ids 0 to 9 only check the subject's type, 10 tests an
 * image URL, and 11, 12 and 17 to 20 register definitions on a Module. Id 21 trims a string, and
 * any other id gives a class's full name. The HTTP client chains through new instances: 12 builds
 * a client with 13, which installs content negotiation with 14 and logging with 15, and 14 builds
 * its Json with 16.
 */
package app.setup

import android.view.MenuItem
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.data.repository.SubmitDataSource
import app.data.repository.SubmitRepository
import app.timeline2.TimelineItemsFetcher
import datastore.SharedDataStore
import datastore.SharedDataStoreImpl
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import androidx.lifecycle.SavedStateHandle
import app.components.ComponentOwner
import app.contactdetails.FieldInputFactory
import app.di2.AppComponent2
import app.di2.GraphViewModelFactory
import app.di2.ServiceFactory
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import app.timeline.tracking.CommunityFile
import com.quaranix.messenger.android.io.persistence.data.ImageSource
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.ext.getFullName
import kotlin.reflect.KClass

// Shared function object; id selects which body runs.
class DispatchLambda(val id: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(subject: Any?): Any? = when (id) {
        // Ids 0 through 9 do nothing beyond the cast, so they act as no-op callbacks that still
        // fail fast on a wrong subject type.
        0 -> {
            subject as MenuItem
            Unit
        }
        1 -> {
            subject as MenuItem
            Unit
        }
        2 -> {
            subject as String
            Unit
        }
        3 -> {
            subject as MenuItem
            Unit
        }
        4 -> {
            subject as MenuItem
            Unit
        }
        5 -> {
            subject as CommunityFile
            Unit
        }
        6 -> {
            subject as String
            Unit
        }
        7 -> {
            subject as CommunityFile
            Unit
        }
        8 -> {
            subject as String
            Unit
        }
        9 -> {
            subject as String
            Unit
        }
        // Returns true when the image has no URL, whether it is null or empty.
        10 -> {
            (subject as ImageSource).url.isNullOrEmpty()
        }
        11 -> {
            (subject as Module).run {
                // factory makes a new UserAccount on every resolution.
                factory {

                    UserAccount()
                }
            }
            Unit
        }
        12 -> {

            (subject as Module).run {
                single {
                    // The cast works because a receiver lambda type is a one-argument function at
                    // runtime, so id 13 receives the HttpClientConfig as its subject.
                    HttpClient(DispatchLambda(13) as HttpClientConfig<*>.() -> Unit)
                }
                single {
                    TimelineItemsFetcher(get(), get())
                }
            }
            Unit
        }
        13 -> {

            (subject as HttpClientConfig<*>).run {
                // With expectSuccess set, responses with a non-2xx status throw instead of being
                // returned.
                expectSuccess = true
                install(ContentNegotiation, DispatchLambda(14) as ContentNegotiation.Config.() -> Unit)
                install(Logging, DispatchLambda(15) as Logging.Config.() -> Unit)
            }
            Unit
        }

        15 -> {

            (subject as Logging.Config).run {
                logger = LoggerAdapter()
                // LogLevel.ALL logs the headers and bodies of every request and response.
                level = LogLevel.ALL
            }
            Unit
        }
        14 -> {
            (subject as ContentNegotiation.Config).json(
                Json(builderAction = DispatchLambda(16) as JsonBuilder.() -> Unit)
            )
            Unit
        }
        16 -> {

            (subject as JsonBuilder).run {
                // isLenient accepts relaxed JSON such as unquoted strings, and ignoreUnknownKeys
                // skips fields the target classes don't declare instead of failing.
                prettyPrint = true
                isLenient = true
                ignoreUnknownKeys = true
            }
            Unit
        }
        17 -> {
            (subject as Module).run {

                single {
                    // bind also registers this single under SubmitDataSource, so both types
                    // resolve to one instance.
                    SubmitRepository(get(), get())
                }.bind<SubmitDataSource>()
            }
            Unit
        }
        18 -> {
            (subject as Module).run {
                single {
                    ApiService()
                }
            }
            Unit
        }
        19 -> {
            (subject as Module).run {

                factory {
                    ViewModelFactory()
                }
                // The profile screen's parts (ContactDetailsFragment), from the app's graph: its model over the
                // screen's SavedStateHandle, the field labels, and the field inputs over the screen's own model.
                viewModel {
                    // Resolving requires the application to be a ComponentOwner whose component is
                    // an AppComponent2, or the cast throws.
                    val graph = (androidApplication() as ComponentOwner).component as AppComponent2
                    // The model is picked by its position in GraphViewModelFactory.VIEW_MODELS,
                    // and the SavedStateHandle Koin supplies for this viewModel goes into its
                    // ServiceFactory.
                    app.di2.ViewModelFactory(graph, ServiceFactory(graph, null, get<SavedStateHandle>()),
                        GraphViewModelFactory.VIEW_MODELS.indexOf(ContactDetailsViewModel::class.java), 1).get() as ContactDetailsViewModel
                }
                factory {
                    ServiceFactory.createResourceProvider(ServiceFactory((androidApplication() as ComponentOwner).component as AppComponent2, null, null))
                }
                // The model is a parameter given when FieldInputFactory is resolved, not looked up
                // in the graph.
                factory { (model: ContactDetailsViewModel) -> FieldInputFactory(androidContext(), model) }
                // The kudos form's model (CreateKudosActivity resolves it through KudosViewModelProvider).
                viewModel {
                    val graph = (androidApplication() as ComponentOwner).component as AppComponent2
                    app.di2.ViewModelFactory(graph, ServiceFactory(graph, null, get<SavedStateHandle>()),
                        GraphViewModelFactory.VIEW_MODELS.indexOf(com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel::class.java), 1)
                        .get() as com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
                }
            }
            Unit
        }
        20 -> {


            (subject as Module).run {
                // The shared data store, kept in the file that app.kudos.ui2.ContextLambda kind 3 names.
                single<SharedDataStore> {
                    // The data store is a single because a DataStore must not be created more than
                    // once per file within a process.
                    SharedDataStoreImpl(PreferenceDataStoreFactory.create { androidContext().filesDir.resolve("haiilo.preferences_pb") })
                }
            }
            Unit
        }
        // Keeps the text before the first semicolon, or the whole string if it has none; for
        // example "text/html; charset=utf-8" becomes "text/html".
        21 -> {
            (subject as String)
                .substringBefore(";")
        }
        else -> (subject as KClass<*>).getFullName()
    }
}
