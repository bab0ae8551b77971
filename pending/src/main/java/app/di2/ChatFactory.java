/*
 * Turns a fragment's callbacks into a NewsItemAdapter: createChat combines eight caller arguments
 * with graph objects read from the held component's appComponent. Every call constructs a fresh
 * adapter, and nothing is cached here.
 */
package app.di2;

import app.attachments.UrlOpener;
import app.base.BaseFragment;
import app.data.TranslationsRepository;
import app.decoration.SpacingItemDecoration;
import app.markdown.MarkdownRenderer;
import app.messaging.AttachmentRepository;
import app.messaging.PreviewManager;
import app.news.ItemActionListener;
import app.news.ItemMenuListener;
import app.news.NewsItemAdapter;
import app.news.OpenImageHandler;
import app.timeline.PermissionsCallback;
import app.prefs.shared.SharedPrefsStorage;

import imagecache.ImageLoader;

public final class ChatFactory {
    public final AppComponent component;

    public ChatFactory(AppComponent appComponent) {
        this.component = appComponent;
    }

    /**
     * The constructor call passes the graph objects first and then the caller's arguments.
     * spacingItemDecoration moves from sixth place in this signature to last place, after
     * itemMenuListener, so keep both orders in step when adding a parameter. The news item helper
     * comes from AppComponent2.createNewsItemHelper and the feature manager from featureManager(),
     * not from providers.
     */
    public final NewsItemAdapter createChat(BaseFragment baseFragment, UrlOpener urlOpener, PermissionsCallback permissionsCallback, androidx.lifecycle.f0_2 lifecycleOwner, OpenImageHandler openImageHandler, ItemActionListener itemActionListener, SpacingItemDecoration spacingItemDecoration, ItemMenuListener itemMenuListener) {
        return new NewsItemAdapter((ImageLoader) component.appComponent.imageLoaderProvider.get(), (SharedPrefsStorage) component.appComponent.sharedPrefsStorageProvider.get(), (AttachmentRepository) component.appComponent.attachmentRepositoryProvider.get(), (PreviewManager) component.appComponent.previewManagerProvider.get(), AppComponent2.createNewsItemHelper(component.appComponent), (TranslationsRepository) component.appComponent.translationsRepositoryProvider.get(), (MarkdownRenderer) component.appComponent.markdownRendererProvider.get(), component.appComponent.featureManager(), baseFragment, urlOpener, permissionsCallback, lifecycleOwner, openImageHandler, itemActionListener, itemMenuListener, spacingItemDecoration);
    }
}
