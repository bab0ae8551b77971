package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.prefs.shared.Converters;
import app.timeline.tracking.CommunityFile;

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
        return "UPDATE OR ABORT `contact` SET `id` = ?,`updatedId` = ?,`firstName` = ?,`lastName` = ?,`displayName` = ?,`active` = ?,`follow` = ?,`email` = ?,`status` = ?,`company` = ?,`jobTitle` = ?,`department` = ?,`mobile` = ?,`phone` = ?,`location` = ?,`website` = ?,`languages` = ?,`homeTown` = ?,`skype` = ?,`xing` = ?,`linkedin` = ?,`twitter` = ?,`facebook` = ?,`office` = ?,`education` = ?,`interests` = ?,`projects` = ?,`expertise` = ?,`about` = ?,`displayNameInitials` = ?,`color` = ?,`avatar` = ?,`birthday` = ?,`externalWorkspaceMember` = ?,`slug` = ?,`interactions` = ?,`customProperties` = ?,`cover` = ?,`room` = ?,`haiiloPronouns` = ?,`hasMessagingPermission` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        CommunityFile entity = (CommunityFile) value;
        bindString(statement, 1, entity.id);
        statement.bindLong(2, entity.updatedId);
        bindString(statement, 3, entity.firstName);
        bindString(statement, 4, entity.lastName);
        bindString(statement, 5, entity.displayName);
        statement.bindLong(6, entity.active ? 1L : 0L);
        statement.bindLong(7, entity.follow ? 1L : 0L);
        bindString(statement, 8, entity.email);
        bindString(statement, 9, entity.status);
        bindString(statement, 10, entity.company);
        bindString(statement, 11, entity.jobTitle);
        bindString(statement, 12, entity.department);
        bindString(statement, 13, entity.mobile);
        bindString(statement, 14, entity.phone);
        bindString(statement, 15, entity.location);
        bindString(statement, 16, entity.website);
        bindString(statement, 17, entity.languages);
        bindString(statement, 18, entity.homeTown);
        bindString(statement, 19, entity.skype);
        bindString(statement, 20, entity.xing);
        bindString(statement, 21, entity.linkedin);
        bindString(statement, 22, entity.twitter);
        bindString(statement, 23, entity.facebook);
        bindString(statement, 24, entity.office);
        bindString(statement, 25, entity.education);
        bindString(statement, 26, entity.interests);
        bindString(statement, 27, entity.projects);
        bindString(statement, 28, entity.expertise);
        bindString(statement, 29, entity.about);
        bindString(statement, 30, entity.displayNameInitials);
        bindString(statement, 31, entity.color);
        bindString(statement, 32, entity.avatar);
        bindString(statement, 33, entity.birthday);
        statement.bindLong(34, entity.externalWorkspaceMember ? 1L : 0L);
        bindString(statement, 35, entity.slug);
        statement.bindLong(36, entity.interactions);
        bindString(statement, 37, Converters.fromMap(entity.customProperties));
        bindString(statement, 38, entity.cover);
        bindString(statement, 39, entity.room);
        bindString(statement, 40, entity.haiiloPronouns);
        statement.bindLong(41, entity.hasMessagingPermission ? 1L : 0L);
        bindString(statement, 42, entity.id);
    }
}
