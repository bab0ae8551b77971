/*
 * Shared base for four rich header and preview layouts that wires dependencies from a component
 * built on first use. The constructor stores kind and then calls injectDependencies. That call
 * gets the ComponentHolder through peekComponent, casts the holder's value to a per-kind type and
 * then to ConfigBinder to reach the AppComponent2 scope, and fills fields on the concrete
 * subclass. The injected flag limits this to one run per instance. Every kind gets an image
 * loader; the two header kinds also get prefs storage and an auth service.
 */
package app.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.di2.AppComponent2;
import app.di2.ConfigBinder;
import app.prefs.shared.SharedPrefsStorage;
import components.ComponentHolder;
import componentapi.ComponentOwner;
import imagecache.ImageLoader;
import translations.TranslationsRepository;

import com.quaranix.messenger.android.views.LinkPreviewView;
import com.quaranix.messenger.android.views.RowImageGroupView;
import com.quaranix.messenger.android.views.StoryHeaderView;
import com.quaranix.messenger.android.views.TimelineHeaderView;

// kind selects the subclass: 0 = LinkPreviewView, 1 = RowImageGroupView, 2 = StoryHeaderView, otherwise TimelineHeaderView.
public abstract class RichLayoutBase extends RelativeLayout implements ComponentOwner {
    /**
     * Null until peekComponent first runs, then kept for the life of the view.
     */
    public ComponentHolder component;
    /**
     * Set before fields are assigned, so a repeated injectDependencies call does nothing.
     */
    public boolean injected;
    /**
     * Chosen by the subclass constructor; it decides both the casts of this and the type expected
     * from the component value.
     */
    public final int kind;

    public RichLayoutBase(Context context, AttributeSet attributeSet, int i, int i2, int kind) {
        super(context, attributeSet, i, i2);
        this.kind = kind;
        // Runs while the superclass constructor is still executing, before any subclass
        // constructor body, so kind must already be set.
        injectDependencies();
    }

    @Override
    public final Object getComponentValue() {
        int i = this.kind;
        if (i == 1) {
            return peekComponent().get();
        }
        if (i == 0) {
            return peekComponent().get();
        }
        if (i == 2) {
            return peekComponent().get();
        }
        return peekComponent().get();
    }

    /**
     * Builds the holder only when the field is null, so every later call gets the same instance.
     */
    public final ComponentHolder peekComponent() {
        int i = this.kind;
        if (i == 1) {
            if (this.component == null) {
                this.component = createComponent();
            }
            return this.component;
        }
        if (i == 0) {
            if (this.component == null) {
                this.component = createComponent();
            }
            return this.component;
        }
        if (i == 2) {
            if (this.component == null) {
                this.component = createComponent();
            }
            return this.component;
        }
        if (this.component == null) {
            this.component = createComponent();
        }
        return this.component;
    }

    public final ComponentHolder createComponent() {
        int i = this.kind;
        return i == 1 ? new ComponentHolder(this) : i == 0 ? new ComponentHolder(this) : i == 2 ? new ComponentHolder(this) : new ComponentHolder(this);
    }

    public final void injectDependencies() {
        int i = this.kind;
        if (i == 1) {
            if (this.injected) {
                return;
            }
            this.injected = true;
            RowImageGroupView rowImageGroupView = (RowImageGroupView) this;
            // For kind 1 the component value has to be a RowImageGroupComponent that is also a
            // ConfigBinder, and only the image loader is taken from its scope.
            rowImageGroupView.imageLoader = (ImageLoader) ((ConfigBinder) ((RowImageGroupComponent) getComponentValue())).scope.imageLoaderProvider.get();
            return;
        }
        if (i == 0) {
            if (this.injected) {
                return;
            }
            this.injected = true;
            LinkPreviewView linkPreviewView = (LinkPreviewView) this;
            // For kind 0 the component value is read as a CommunityFlowQuery before reaching the
            // scope, and only the image loader is set.
            linkPreviewView.imageLoader = (ImageLoader) ((ConfigBinder) ((CommunityFlowQuery) getComponentValue())).scope.imageLoaderProvider.get();
            return;
        }
        if (i == 2) {
            if (this.injected) {
                return;
            }
            this.injected = true;
            StoryHeaderView storyHeaderView = (StoryHeaderView) this;
            // The story header takes four fields from one scope: image loader, prefs storage, auth
            // service and translations repository.
            AppComponent2 appComponent = ((ConfigBinder) ((StoryHeaderComponent) getComponentValue())).scope;
            storyHeaderView.imageLoader = (ImageLoader) appComponent.imageLoaderProvider.get();
            storyHeaderView.sharedPrefsStorage = (SharedPrefsStorage) appComponent.sharedPrefsProvider.get();
            storyHeaderView.authService = appComponent.createAuthService();
            storyHeaderView.translationsRepository = (TranslationsRepository) appComponent.translationsRepositoryProvider.get();
            return;
        }
        if (this.injected) {
            return;
        }
        this.injected = true;
        TimelineHeaderView timelineHeaderView = (TimelineHeaderView) this;
        // The timeline header gets the same first three fields as the story header but no
        // translations repository.
        AppComponent2 appComponent = ((ConfigBinder) ((TimelineHeaderComponent) getComponentValue())).scope;
        timelineHeaderView.imageLoader = (ImageLoader) appComponent.imageLoaderProvider.get();
        timelineHeaderView.sharedPrefsStorage = (SharedPrefsStorage) appComponent.sharedPrefsProvider.get();
        timelineHeaderView.authService = appComponent.createAuthService();
    }
}
