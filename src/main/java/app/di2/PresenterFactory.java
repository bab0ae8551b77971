/*
 * Builds a new AttachmentPreviewAdapter on each call. It combines the caller's listener and
 * lifecycle owner with three services from the graph, which it reaches through the held
 * ViewModelFactory's appComponent.
 */
package app.di2;

import androidx.lifecycle.LifecycleOwner;

import app.channel.AttachmentPreviewAdapter;
import app.channel.ChannelUpdateListener;

public final class PresenterFactory {
    public final ViewModelFactory provider;

    public PresenterFactory(ViewModelFactory provider) {
        this.provider = provider;
    }

    public final AttachmentPreviewAdapter createPresenter(ChannelUpdateListener listener, LifecycleOwner lifecycleOwner) {
        ViewModelFactory c = provider;
        // get() runs on every call, so each adapter receives whatever the three providers hand out
        // at that moment.
        return new AttachmentPreviewAdapter(
                c.appComponent.imageLoader.get(),
                listener,
                c.appComponent.previewManager.get(),
                c.appComponent.serviceRepository.get(),
                lifecycleOwner
        );
    }
}
