/*
 * Implements eleven setup interfaces plus the ComponentScope marker over one AppComponent2 that is
 * fixed at construction. The class is final, not abstract and declares no methods, so it compiles
 * only if none of those interfaces leaves an abstract method to implement.
 */
package app.di2;

import app.scopes.ComponentScope;
import app.setup.AvatarComponent;
import app.setup.ChannelHeaderComponent;
import app.setup.RowImageComponent;
import app.setup.RowImageGroupComponent;
import app.setup.RowTextComponent;
import app.setup.StoryHeaderComponent;
import app.setup.TimelineHeaderComponent;

public final class ConfigBinder implements AvatarComponent, ChannelHeaderComponent, RowImageComponent, RowTextComponent, RowImageGroupComponent, StoryHeaderComponent, TimelineHeaderComponent, ComponentScope,
        app.setup.SubscriptionClick, app.setup.AttachmentDocsComponent, app.setup.EntityDao, app.setup.CommunityFlowQuery {
    public final AppComponent2 scope;

    public ConfigBinder(AppComponent2 appComponent2) {
        this.scope = appComponent2;
    }
}
