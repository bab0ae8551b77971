/*
 * Shared base for three input layouts that wires each one's dependencies from a component built on
 * first use. Each constructor stores kind and then calls injectDependencies. That call gets the
 * ComponentHolder through peekComponent, reads the AppComponent2 scope from the holder's value,
 * and assigns fields on the concrete subclass. The injected flag limits injection to one run per
 * instance. In getComponentValue, peekComponent and createComponent, every kind branch gives the
 * same result.
 */
package app.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.di2.AppComponent2;
import app.di2.ConfigBinder;
import app.messaging.AttachmentRepository;
import app.persistence.dao.WikiArticleDao;
import components.ComponentHolder;
import componentapi.ComponentOwner;
import io.noties.markwon.editor.MarkwonEditor;
import markdown.MarkdownRenderer;

import com.quaranix.messenger.android.views.AttachmentDocs;
import com.quaranix.messenger.android.views.ChatBoxView;
import com.quaranix.messenger.android.views.InputBox;

// kind selects the subclass: 0 = AttachmentDocs, 1 = ChatBoxView, otherwise InputBox.
public abstract class ChatInputBaseLayout extends LinearLayout implements ComponentOwner {
    /**
     * Null until the first peekComponent call, then reused for the life of the view.
     */
    public ComponentHolder component;
    /**
     * Set before any field is assigned, so a second injectDependencies call returns at once.
     */
    public boolean injected;
    /**
     * Fixed per instance; the two-argument constructor always uses 1.
     */
    public final int kind;

    public ChatInputBaseLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // kind has to be set before injectDependencies, because injection branches on it and casts
        // this to the matching subclass.
        this.kind = 1;
        injectDependencies();
    }

    /**
     * i and i2 go straight to LinearLayout as the default style attribute and the default style
     * resource.
     */
    public ChatInputBaseLayout(Context context, AttributeSet attributeSet, int i, int i2, int kind) {
        super(context, attributeSet, i, i2);
        this.kind = kind;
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
        return peekComponent().get();
    }

    /**
     * Creates the holder only when the field is null, so repeated calls return the same instance.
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
        if (this.component == null) {
            this.component = createComponent();
        }
        return this.component;
    }

    public final ComponentHolder createComponent() {
        int i = this.kind;
        return i == 1 ? new ComponentHolder(this) : i == 0 ? new ComponentHolder(this) : new ComponentHolder(this);
    }

    public final void injectDependencies() {
        int i = this.kind;
        if (i == 1) {
            if (this.injected) {
                return;
            }
            this.injected = true;
            // A kind-1 instance has to be a ChatBoxView, or this cast throws ClassCastException.
            ChatBoxView chatBoxView = (ChatBoxView) this;
            // The component value is cast to SubscriptionClick and then to ConfigBinder to reach
            // its scope; a value of any other type throws here.
            AppComponent2 appComponent = ((ConfigBinder) ((SubscriptionClick) getComponentValue())).scope;
            chatBoxView.markwonEditor = (MarkwonEditor) appComponent.markwonEditorProvider.get();
            chatBoxView.featureManager = appComponent.createAuthServiceProvider();
            return;
        }
        if (i == 0) {
            if (this.injected) {
                return;
            }
            this.injected = true;
            AttachmentDocs attachmentDocs = (AttachmentDocs) this;
            AppComponent2 appComponent = ((ConfigBinder) ((AttachmentDocsComponent) getComponentValue())).scope;
            attachmentDocs.fileTransferManager = (AttachmentRepository) appComponent.attachmentRepositoryProvider.get();
            // Unlike the other fields, the file-sharing service comes from a static AppComponent2
            // factory that takes the scope as its argument.
            attachmentDocs.fileSharingManager = AppComponent2.createFileTransferService(appComponent);
            attachmentDocs.attachmentDao = (WikiArticleDao) appComponent.attachmentDaoProvider.get();
            return;
        }
        if (this.injected) {
            return;
        }
        this.injected = true;
        InputBox inputBox = (InputBox) this;
        AppComponent2 appComponent = ((ConfigBinder) ((EntityDao) getComponentValue())).scope;
        // Only the Markwon instance is kept from the renderer that the provider returns.
        inputBox.markwon = appComponent.markdownRendererProvider.get().getMarkwon();
        inputBox.markwonEditor = (MarkwonEditor) appComponent.markwonEditorProvider.get();
    }
}
