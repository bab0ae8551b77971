package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

/**
 * Kind 0 empties the whole eventRemoteKeys table. Any other kind deletes only the row whose id is
 * bound as parameter 1.
 */
public final class EventRemoteKeysDeleteQuery extends SharedSQLiteStatement {
  public final int kind;

  public EventRemoteKeysDeleteQuery(RoomDatabase database, int kind) {
    super(database);
    this.kind = kind;
  }

  @Override
  public final String createQuery() {
    switch (kind) {
      case 0:
        return "DELETE FROM eventRemoteKeys";
      default:
        return "DELETE FROM eventRemoteKeys WHERE id= ?";
    }
  }
}
