package app.di2;

import app.handlers.ConversationHandler;
import app.messaging.AttachmentRepository;
import app.messaging.ServiceRepository;
import app.messaging.SessionProvider;
import app.navigation.Navigator;
import app.network.ApiClient;

public final class ConversationFactory {
    public final ViewModelFactory component;

    public ConversationFactory(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }

    /**
     * Builds a new handler per call. The client comes from conversationApiClientProvider, an
     * ApiClient binding separate from apiClientProvider. The helper comes from
     * AppComponent2.createConversationHelper.
     */
    public final ConversationHandler createConversation(Navigator navigator) {
        return new ConversationHandler(navigator, (SessionProvider) component.appComponent.sessionProvider.get(), (ServiceRepository) component.appComponent.serviceRepositoryProvider.get(), (AttachmentRepository) component.appComponent.attachmentRepositoryProvider.get(), AppComponent2.createConversationHelper(component.appComponent), (ApiClient) component.appComponent.conversationApiClientProvider.get());
    }
}
