/*
 * Builds the table a switch over TimelineItemType reads, mapping the COMMUNITY, PAGE and EVENT
 * ordinals to cases 1, 2 and 3. Every other constant stays 0, which matches no case.
 */
package app.timeline;

import com.quaranix.messenger.android.io.model.receive.TimelineItemType;

public abstract class TimelineItemTypeSwitchMap {
  public static final int[] $SwitchMap$com$quaranix$messenger$android$io$model$receive$TimelineItemType;

  static {
    int[] map = new int[TimelineItemType.values().length];
    try {
      map[TimelineItemType.COMMUNITY.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      map[TimelineItemType.PAGE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      map[TimelineItemType.EVENT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$quaranix$messenger$android$io$model$receive$TimelineItemType = map;
  }
}
