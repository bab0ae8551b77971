/*
 * Compose content for a timeline item row, fed by a TimelineItem and the second item view holder.
 * A non-zero type is the outer layer: inside a movable group keyed by the item id, it wraps the
 * app theme around a remembered lambda that holds a type-0 copy of itself. The type-0 copy derives
 * the praise text, title and converted senders. It passes them, with the holder's author click
 * handler, image loader, URL formatter, linkMessageClickedHandler, markwon, translations
 * repository and the list item's mentions, to ColumnIndexes.setup.
 */
package app.timeline;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.quaranix.messenger.android.io.model.receive.CommentResponseKt;
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse;
import com.quaranix.messenger.android.io.persistence.data.TimelineData;

import java.util.ArrayList;

import app.content.ColumnIndexes;
import app.prefs.shared.TimelineUiListItem;
import app.theme.AppTheme;
import app.timeline.tracking.TimelineItem;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class TimelineHeaderContent implements Function2 {

  public final int type;
  public final TimelineItem timelineItem;
  public final TimelineItemViewHolder2 holder;
  public final TimelineUiListItem listItem;

  public TimelineHeaderContent(TimelineItem timelineItem, TimelineItemViewHolder2 holder, TimelineUiListItem listItem, int type) {
    this.type = type;
    this.timelineItem = timelineItem;
    this.holder = holder;
    this.listItem = listItem;
  }

  @Override
  public final Object invoke(Object composer, Object changed) {
    Object result = Unit.INSTANCE;
    switch (this.type) {
      case 0:
        this.content((Composer) composer, ((Number) changed).intValue());
        result = Unit.INSTANCE;
        break;
      default:
        this.content((Composer) composer, ((Number) changed).intValue());
        result = Unit.INSTANCE;
    }

      return result;
  }

  public final void content(Composer composer, int changed) {
    switch (this.type) {

      case 0: {
        // If the low two bits read 2 and the composer reports skipping, the group is skipped whole
        // and the previous output stays.
        if ((changed & 3) == 2) {
          Composer composerImpl = composer;
          if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
            return;
          }
        }

        // A missing timeline data object or a missing praise both leave the praise text null, and
        // the title is null whenever there is no data.
        TimelineData timeline = this.timelineItem.getTimelineData();
        String praiseText;
        if (timeline != null) {
          TimelineData.TimelinePraise praiseData = timeline.getPraise();
          if (praiseData != null) {
            praiseText = praiseData.getText();
          } else {
            praiseText = null;
          }
        } else {
          praiseText = null;
        }

        String title = timeline != null ? timeline.getTitle() : null;
        Iterable senders = this.timelineItem.senders;
        ArrayList senderList;
        if (senders != null) {
          // Senders map one to one through toSender into a list presized to their count when they
          // form a Collection, or 10 otherwise. A null senders field passes null on, not an empty
          // list.
          senderList = new ArrayList(CollectionsKt.collectionSizeOrDefault(senders, 10));
          for (SenderItemResponse response : (Iterable<SenderItemResponse>) senders) {
            senderList.add(CommentResponseKt.toSender(response));
          }
        } else {
          senderList = null;
        }

        ColumnIndexes.setup(praiseText, title,
            senderList,
            this.holder.onClickTimelineItemAuthor,
            this.holder.coilImageLoader,
            this.holder.imageUrlFormatter,
            this.holder.linkMessageClickedHandler,
            this.holder.markwon,
            true,
            this.holder.translationsRepository,
            this.listItem != null ? this.listItem.getMentions() : null,
            composer,
            100663296,
            0,
            0);
        return;
      }

      default: {
        if ((changed & 3) == 2) {
          Composer composerImpl = composer;
          if (composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
            return;
          }
        }

        String id = this.timelineItem.id;

        Composer composerImpl = composer;
        // Keying the movable group by the item id lets the runtime carry this row's remembered
        // state along when the item moves to another position.
        composerImpl.startMovableGroup(405248560, id);
        AppTheme.ThemeContent(false,
            (Function2) ComposableLambdaKt.rememberComposableLambda(-297987294, true,
                new TimelineHeaderContent(this.timelineItem,
                    this.holder, this.listItem, 0), composerImpl, 54),
            composerImpl, 48, 1);
        composerImpl.endMovableGroup();
        return;
      }

    }

  }
}
