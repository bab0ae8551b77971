package com.quaranix.messenger.android.io.model.receive;

/** A featured post of the home dashboard: its title and image, and who published it (a user or a page). */
public class FeaturedPostResponse {
    public String id;
    public String title;
    public Image image;
    public Publisher publisher;
    public ContactResponse contactResponse;
    public Page page;

    public static class Image {
        public String url;
    }

    /** type is "user" or the kind of page. */
    public static class Publisher {
        public String type;
    }

    public static class Page {
        public String name;
        public String initials;
    }
}
