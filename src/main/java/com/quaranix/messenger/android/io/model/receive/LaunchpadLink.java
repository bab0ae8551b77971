package com.quaranix.messenger.android.io.model.receive;

import java.util.Objects;

/** One launchpad link; two links are the same when title and address match. */
public class LaunchpadLink {
    public String title;
    public String url;

    @Override
    public boolean equals(Object other) {
        return other instanceof LaunchpadLink && Objects.equals(title, ((LaunchpadLink) other).title)
                && Objects.equals(url, ((LaunchpadLink) other).url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, url);
    }

    /** The link's icon address, as the server gives it (may be relative). */
    public String imageUrl;

    /** The text the launchpad list shows for the link. */
    public String description;

    /** Whether the user marked the link as a favourite. */
    public boolean favorite;
    /** The link's id on the server. */
    public String id;
}
