package app.di

import org.koin.dsl.module

// The app's Koin modules, registered by app.setup.DelegatingLambda at the Koin start. Their
// definitions are app.setup.DispatchLambda's ids 11, 12 and 17 to 20 (the ktor HttpClient, the
// timeline fetcher, the submit repository, the API service, the view-model factory and the session
// and user-account stores), which wait in pending/ with the classes they build (app.setup.UserAccount,
// ApiService, SessionStore, LoggerAdapter, SubmitRepositoryContract; app.timeline2.TimelineItemsFetcher
// and app.data.repository.SubmitRepository, which need kermit and the un./vn./wn. submit types).
// Until they come, the modules are declared empty.
val apiModule = module { }
val repositoryModule = module { }
val viewModelModule = module { }
val networkModule = module { }
val accountModule = module { }
val accountExtraModule = module { }
