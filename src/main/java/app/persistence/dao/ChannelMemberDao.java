package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import work.storage.MultiTableDeleteQuery;

/**
 * Data access for the channel_contact table (ChannelMember rows), inserted with InsertionAdapter
 * variant 40; no update statement is declared.
 * {@link #deleteMembersStatement} removes all members of the channel bound at index 1.
 */
public final class ChannelMemberDao extends EntityDao {
    public final MultiTableDeleteQuery deleteMembersStatement;

    public ChannelMemberDao(RoomDatabase database) {
        super(database, 40, (EntityDeletionOrUpdateAdapter) null);
        this.deleteMembersStatement = new MultiTableDeleteQuery(this, database, 3);
    }
}
