package app.di2;

import groupchannel.BaseActivity;
import app.attachments.ChannelMembersAdapter;
import app.members.MemberListHelper;
import app.prefs.shared.SharedPrefsStorage;

import imagecache.ImageLoader;

public final class ChannelFactory {
    public final ViewModelFactory component;

    public ChannelFactory(ViewModelFactory viewModelFactory) {
        this.component = viewModelFactory;
    }

    /**
     * Builds a new adapter per call. Only the activity comes from the caller; the image loader,
     * storage and member helper come from component.appComponent.
     */
    public final ChannelMembersAdapter createChannel(BaseActivity baseActivity) {
        return new ChannelMembersAdapter(baseActivity, (ImageLoader) component.appComponent.imageLoaderProvider.get(), (SharedPrefsStorage) component.appComponent.sharedPrefsStorageProvider.get(), (MemberListHelper) component.appComponent.memberListHelperProvider.get());
    }
}
