/*
 * Builds a ConversationHandler on each call from the caller's Navigator plus five objects taken
 * from the held ViewModelFactory's appComponent.
 */
package app.di2;

import app.handlers.ConversationHandler;
import app.messaging.AttachmentRepository;
import app.messaging.ServiceRepository;
import app.messaging.SessionProvider;
import app.navigation.Navigator;
import io.reactivex.Scheduler;

public final class ConversationFactory {
    public final ViewModelFactory component;

    public ConversationFactory(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }

    /**
     * Builds a new handler per call. The scheduler comes from conversationApiClientProvider and the
     * channels repository from AppComponent2.createFileRepository.
     */
    public final ConversationHandler createConversation(Navigator navigator) {
        // The argument order is navigator, session provider, service repository, attachment
        // repository, channels repository, scheduler. The scheduler cast is to RxJava 2's
        // io.reactivex.Scheduler, as this file's import shows.
        return new ConversationHandler(navigator, (SessionProvider) component.appComponent.sessionProvider.get(), (ServiceRepository) component.appComponent.serviceRepositoryProvider.get(), (AttachmentRepository) component.appComponent.attachmentRepositoryProvider.get(), component.appComponent.createFileRepository(), (Scheduler) component.appComponent.conversationApiClientProvider.get());
    }
}
