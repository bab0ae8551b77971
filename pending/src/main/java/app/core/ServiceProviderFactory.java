/*
 * Function0 factory whose kind, fixed at construction, picks what invoke produces: the IO
 * coroutine dispatcher, a fresh AtomicInteger, a default timeline response, an enum serializer, or
 * Unit. DispatcherProvider builds it with kind 0 and wraps it in LazyKt.lazy.
 */
package app.core;

import app.setup.SetupLazies;
import app.setup.ViewExtensions;
import as.Lazy;
import as.Unit;
import bs.CollectionsKt;
import java.lang.annotation.Annotation;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import kotlinx.coroutines.Dispatchers;
import kotlinx.serialization.internal.EnumsKt;
import mime.MimeTypes;
import os.Function0;
import timeline.response.AttachmentStorage;
import timeline.response.ItemContent;
import timeline.response.ItemMeta;
import timeline.response.TimelineItemResponse2;
import com.quaranix.messenger.android.io.model.receive.TimelineItemType;
import timeline.response.TimelineItemTypeCompanion;
import visibility.ItemVisibility;

public final class ServiceProviderFactory implements Function0 {
    public final int kind;

    @Override
    public final Object invoke() {
        Object ideManager = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                return Dispatchers.getIO();
            case 5:
                {
                    // Only reads the field; the result is Unit
                    MimeTypes mimeTypes = ViewExtensions.mimeTypes;
                    return ideManager;
                }
            case 6:
                {
                    // Reads the field first, then returns a new counter starting at 0 on every
                    // call.
                    Lazy lazy = SetupLazies.lazy;
                    return new AtomicInteger(0);
                }
            // Kinds 8 to 13 break out of the switch and return Unit, which is the initial value of
            // ideManager.
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                break;
            case 14:
                ideManager = EnumsKt.createSimpleEnumSerializer("com.haiilo.mobile.shared.data.model.response.AttachmentStorage", AttachmentStorage.values());
                break;
            case 15:
                {
                    // Builds a default response: empty content with a false flag in its meta, an
                    // empty list, DEFAULT visibility, a zero Long and four false flags. The two
                    // companion references are only read.
                    Object responseCompanion = TimelineItemResponse2.Companion;
                    ItemContent content = new ItemContent();
                    Boolean no = Boolean.FALSE;
                    ItemMeta meta = new ItemMeta(content, no);
                    List list = CollectionsKt.emptyList();
                    TimelineItemTypeCompanion typeCompanion = TimelineItemType.Companion;
                    ItemVisibility itemVisibility = ItemVisibility.DEFAULT;
                    Long zero = 0L;
                    return new TimelineItemResponse2(meta, list, itemVisibility, zero, no, no, no, no);
                }
            default:
                // Every kind not listed above lands here, for example 1 to 4 or 7. The names array
                // gives each TimelineItemType constant its serial name by position, and a null
                // entry leaves that constant on its own name. All annotation slots are null.
                return EnumsKt.createAnnotatedEnumSerializer("com.haiilo.mobile.shared.data.model.response.TimelineItemType", TimelineItemType.values(), new String[]{"post", "event", "workspace", "page", "wiki", "blog", "share", null, null, null, "story-post", "insights-survey", "praise"}, new Annotation[][]{null, null, null, null, null, null, null, null, null, null, null, null, null}, null);
        }
        return ideManager;
    }

    public ServiceProviderFactory(int kind) {
        this.kind = kind;
    }
}
