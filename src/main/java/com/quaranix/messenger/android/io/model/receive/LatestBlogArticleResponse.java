package com.quaranix.messenger.android.io.model.receive;

/** A recently published blog article: the targets of the article, its app and its sender. */
public class LatestBlogArticleResponse {
    public String title;
    public String teaserImageUrl;
    public String senderName;
    public Target articleTarget;
    public Target appTarget;
    public Target senderTarget;

    public static class Target {
        public Params params;
    }

    public static class Params {
        public String id;
    }

    /** The first letters of the sender name's first two words, upper-cased ("" without a name). */
    public String senderNameInitials() {
        StringBuilder initials = new StringBuilder();
        if (senderName != null) {
            for (String word : senderName.trim().split("\\s+")) {
                if (!word.isEmpty() && initials.length() < 2) initials.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return initials.toString();
    }
}
