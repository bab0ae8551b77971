/*
 * Builds the Room update adapter for contact rows. The query sets all 41 contact columns and
 * matches by id, and bind fills it from a CommunityFile. ContactDao hands this adapter to
 * EntityDao, whose update and updateAll run it.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.timeline.tracking.CommunityFile;

import static work.storage.InsertionAdapter.bindContact;
import static work.storage.InsertionAdapter.bindString;

/**
 * Rewrites every column of the contact row with the entity's id.
 */
public final class ContactUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public ContactUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // With UPDATE OR ABORT, a constraint conflict fails the statement with an error.
        return "UPDATE OR ABORT `contact` SET `id` = ?,`updatedId` = ?,`firstName` = ?,`lastName` = ?,`displayName` = ?,`active` = ?,`follow` = ?,`email` = ?,`status` = ?,`company` = ?,`jobTitle` = ?,`department` = ?,`mobile` = ?,`phone` = ?,`location` = ?,`website` = ?,`languages` = ?,`homeTown` = ?,`skype` = ?,`xing` = ?,`linkedin` = ?,`twitter` = ?,`facebook` = ?,`office` = ?,`education` = ?,`interests` = ?,`projects` = ?,`expertise` = ?,`about` = ?,`displayNameInitials` = ?,`color` = ?,`avatar` = ?,`birthday` = ?,`externalWorkspaceMember` = ?,`slug` = ?,`interactions` = ?,`customProperties` = ?,`cover` = ?,`room` = ?,`haiiloPronouns` = ?,`hasMessagingPermission` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        CommunityFile entity = (CommunityFile) value;
        bindContact(statement, entity);
        // Placeholders 1–41 are the SET columns and 42 is the WHERE id, bound from the same entity
        // id, so the row is found by the id it already has.
        bindString(statement, 42, entity.id);
    }
}
