package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The comment table's single-column writes: kind 0 deletes the comments of a target, 1 one
 * comment, 2 sets the translated message, 3 the translation flag, any other kind the like count;
 * the value comes first and the id last.
 */
public final class CommentStatement extends SharedSQLiteStatement {
    public final int kind;

    public CommentStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM comment WHERE targetId = ?";
            case 1:
                return "DELETE FROM comment WHERE id = ?";
            case 2:
                return "UPDATE comment SET translatedMessage = ? WHERE id = ?";
            case 3:
                return "UPDATE comment SET isTranslationDisplayed = ? WHERE id = ?";
            default:
                return "UPDATE comment SET likeCountResponse = ? WHERE id = ?";
        }
    }
}
