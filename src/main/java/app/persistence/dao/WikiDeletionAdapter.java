/*
 * Deletes or rewrites WikiArticleWidget rows by id. The kind fixed at construction picks both the
 * statement createQuery returns and the binding that bind applies.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quaranix.messenger.android.io.persistence.data.WikiArticleWidget;
import work.storage.InsertionAdapter;

/**
 * Kind 0 deletes a WikiArticleWidget row by id. Any other kind rewrites the row with the same id.
 */
public final class WikiDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    /**
     * 0 selects the delete; any other value selects the full-row update.
     */
    public final int kind;
    public final WikiArticleWidgetDao dao;

    public WikiDeletionAdapter(WikiArticleWidgetDao dao, RoomDatabase database, int kind) {
        super(database);
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `WikiArticleWidget` WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `WikiArticleWidget` SET `id` = ?,`title` = ?,`url` = ?,`modified` = ?,`senderId` = ?,`senderName` = ?,`senderProfileUrl` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        WikiArticleWidget entity = (WikiArticleWidget) value;
        // The delete has a single placeholder, the id, so binding stops there.
        if (kind == 0) {
            statement.bindString(1, entity.id);
            return;
        }
        InsertionAdapter.bindWikiArticleWidget(statement, entity);
        // The WHERE id is the 8th placeholder, after the 7 SET placeholders left to
        // bindWikiArticleWidget.
        statement.bindString(8, entity.id);
    }
}
