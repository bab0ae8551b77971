package app.messaging

/** The messaging service's injector, one face of the service component ([app.di2.ServiceBinder]); the service takes nothing from the graph. */
interface MessagingServiceInjector
