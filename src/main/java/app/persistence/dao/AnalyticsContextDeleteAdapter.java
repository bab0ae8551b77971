/*
 * A Room delete-or-update adapter for analytics_data rows. Room builds the statement from
 * createQuery and calls bind for each entity, and both methods branch on the same kind.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.timeline.tracking.AnalyticsContext;

/**
 * Kind 0 deletes an analytics_data row by id. Any other kind rewrites the row with the same id.
 */
public final class AnalyticsContextDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    /**
     * Set once in the constructor and final, so the query text and the binding always agree.
     */
    public final int kind;
    public final AnalyticsContextDao dao;

    public AnalyticsContextDeleteAdapter(AnalyticsContextDao dao, RoomDatabase database, int kind) {
        super(database);
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `analytics_data` WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `analytics_data` SET `id` = ?,`timestamp` = ?,`contextId` = ?,`eventType` = ?,`contextType` = ?,`startTime` = ?,`endTime` = ?,`payloadId` = ?,`sentToServer` = ?,`sentToServerDate` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        AnalyticsContext entity = (AnalyticsContext) value;
        // The delete has a single placeholder, so only the id is bound.
        if (kind == 0) {
            statement.bindString(1, entity.id);
            return;
        }
        // The helper fills the ten SET columns at indexes 1 to 10. The id at 11 then fills the
        // WHERE placeholder; because SET also writes the same id, the row keeps its key.
        work.storage.InsertionAdapter.bindAnalyticsContext(statement, dao, entity);
        statement.bindString(11, entity.id);
    }
}
