/*
 * Mirrors a launchpad reply as plain public fields: a content wrapper holding entries, each
 * wrapping one link.
 */
package app.timeline.tracking;

import com.quaranix.messenger.android.io.model.receive.LaunchpadLink;
import java.util.List;

/** One launchpad category and its links. */
public class LaunchpadResponse {
    public Content contentResponse;

    public static class Content {
        public List<Entry> content;
    }

    public static class Entry {
        public LaunchpadLink link;
    }
}
