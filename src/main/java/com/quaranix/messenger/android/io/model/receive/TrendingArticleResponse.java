package com.quaranix.messenger.android.io.model.receive;

/** A trending blog article: its wide teaser image (a sender's document), app and sender targets. */
public class TrendingArticleResponse extends LatestBlogArticleResponse {
    public String id;
    public TeaserImage teaserImageWide;
    public ImageUrls senderImageUrls;

    public static class TeaserImage {
        public String id;
        public String senderId;
        public Integer width;
        public Integer height;
    }
}
