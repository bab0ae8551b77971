package com.quaranix.messenger.android.io.model.receive;

/** One search hit: what it is (typeName: user, page, event, wiki-article, ...), its id and the name it shows. */
public class SearchResultResponse {
    public String id;
    public String typeName;
    public String displayName;
}
