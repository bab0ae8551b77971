package com.quaranix.messenger.android.io.model.receive;

import java.util.List;

/** One page of a list the server pages (an event's participants, wiki articles, search results); last marks the final page. */
public class ContentResponse<T> {
    public List<T> content;
    public boolean last;
}
