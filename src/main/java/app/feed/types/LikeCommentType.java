/*
 * Content type whose shared instance, LIKE_COMMENT, is named "like.comment".
 */
package app.feed.types;

public final class LikeCommentType extends ContentType {
    public static final LikeCommentType LIKE_COMMENT = new LikeCommentType("like.comment");

    public LikeCommentType(String str) {
        super(str);
    }
}
