/*
 * Content type whose shared instance, LIKE_FILE, is named "like.file".
 */
package app.feed.types;

public final class LikeFileType extends ContentType {
    public static final LikeFileType LIKE_FILE = new LikeFileType("like.file");

    public LikeFileType(String str) {
        super(str);
    }
}
