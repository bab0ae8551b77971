/*
 * Content type whose one shared instance, COMMENT, is named "comment".
 */
package app.feed.types;

public final class CommentType extends ContentType {
    public static final CommentType COMMENT = new CommentType("comment");

    public CommentType(String str) {
        super(str);
    }
}
