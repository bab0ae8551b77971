package com.quaranix.messenger.android.io.model.receive;

/** One news article of a feed page, as the news list shows it. */
public class NewsArticleResponse {
    public String id;
    public String appId;
    public String title;
    public String teaser;
    public String senderName;
    /** The sender with its avatar, as the row's header shows it. */
    public SenderItemResponse sender;
    public String imageUrl;
    public Long publishDate;
    public Long created;
}
