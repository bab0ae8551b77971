package wrapper;

import androidx.room.RoomDatabase;

/** Data access for the likes of comments; the object graph hands it out from its database. */
public final class CommentLikeableDao {
    public final RoomDatabase database;

    public CommentLikeableDao(RoomDatabase database) {
        this.database = database;
    }
}
