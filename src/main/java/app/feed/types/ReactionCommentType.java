/*
 * Content type whose shared instance, REACTION_COMMENT, is named "reaction.comment".
 */
package app.feed.types;

public final class ReactionCommentType extends ContentType {
    public static final ReactionCommentType REACTION_COMMENT = new ReactionCommentType("reaction.comment");

    public ReactionCommentType(String str) {
        super(str);
    }
}
