/*
 * Content type whose shared instance, REACTION_FILE, is named "reaction.file".
 */
package app.feed.types;

public final class ReactionFileType extends ContentType {
    public static final ReactionFileType REACTION_FILE = new ReactionFileType("reaction.file");

    public ReactionFileType(String str) {
        super(str);
    }
}
