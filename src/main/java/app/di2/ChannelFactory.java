/*
 * Supplies the member list adapter for the single-channel details activity. The adapter receives
 * only that activity and nothing from the held ViewModelFactory.
 */
package app.di2;

import com.quaranix.messenger.android.feature.channel.details.single.ChannelSingleDetailsActivity;
import app.attachments.ChannelMembersAdapter;
import app.prefs.shared.SharedPrefsStorage;

import imagecache.ImageLoader;

public final class ChannelFactory {
    public final ViewModelFactory component;

    public ChannelFactory(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }

    /**
     * Builds a new adapter per call over the caller's channel details screen.
     */
    public final ChannelMembersAdapter createChannel(ChannelSingleDetailsActivity baseActivity) {
        return new ChannelMembersAdapter(baseActivity);
    }
}
