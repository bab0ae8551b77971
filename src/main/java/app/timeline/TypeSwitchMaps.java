/*
 * Builds a lookup table for switches over ContentState and publishes it as the one public field. A
 * slot that is not set stays 0, which no case matches.
 */
package app.timeline;

import com.quaranix.messenger.android.io.model.receive.TimelineItemType;

import app.news.PageType;
import widget.ContentState;

/**
 * Lookup tables for switches over the timeline enums.
 */
public abstract class TypeSwitchMaps {
  public static final int[] $SwitchMap$app$state$ContentState;

  static {
    // The table is sized by the enum's constant count and filled at fixed positions: position 1
    // gets case 1, position 0 gets case 2, and position 2 gets case 3.
    int[] states = new int[ContentState.values().length];
    // Each write is wrapped for NoSuchFieldError, which a missing enum constant raises at runtime.
    // An absent constant then leaves its slot 0 and class initialisation carries on.
    try {
      states[1] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      ContentState state = ContentState.EMPTY_STATE;
      states[0] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      ContentState state = ContentState.EMPTY_STATE;
      states[2] = 3;
    } catch (NoSuchFieldError e) {}
    int[] itemTypes = new int[TimelineItemType.values().length];
    try {
      itemTypes[TimelineItemType.POST.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      itemTypes[TimelineItemType.WIKI.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      itemTypes[TimelineItemType.COMMUNITY.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      itemTypes[TimelineItemType.PAGE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      itemTypes[TimelineItemType.BLOG.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      itemTypes[TimelineItemType.EVENT.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$app$state$ContentState = states;
    int[] kinds = new int[PageType.values().length];
    try {
      kinds[2] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      PageType kind = PageType.PERSONAL_TIMELINE;
      kinds[1] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      PageType kind = PageType.PERSONAL_TIMELINE;
      kinds[3] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
