/*
 * Builds and binds the delete and update statements Room runs against the widget table, keyed by
 * id. Kind 0 deletes by id; any other kind rewrites all nine columns of the row whose id matches.
 * bind casts the entity to Widget and hands off to bindWidget, which switches on kind again. The
 * update branch turns settings into text with the owning WidgetDao's converters.
 */
package app.persistence.dao;

import app.timeline.tracking.Widget;
import app.timeline.tracking.WidgetKind;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;

public final class WidgetWriter extends androidx.room.EntityDeletionOrUpdateAdapter {
    public final int kind;
    /**
     * Read only by the update branch, for its converters.
     */
    public final WidgetDao dao;

    public WidgetWriter(WidgetDao dao, CoyoMemoryDatabase db, int id) {
        super(db);
        this.kind = id;
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `widget` WHERE `id` = ?";
            default:
                // Ten placeholders: nine SET values, then the id again for the WHERE clause, all
                // filled by bindWidget.
                return "UPDATE OR ABORT `widget` SET `id` = ?,`parentId` = ?,`parentType` = ?,`type` = ?,`key` = ?,`slot` = ?,`priority` = ?,`settings` = ?,`revisionNumber` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 0:
                bindWidget(statement, (Widget) entity);
                return;
            default:
                bindWidget(statement, (Widget) entity);
                return;
        }
    }

    public final void bindWidget(androidx.sqlite.db.SupportSQLiteStatement statement, Widget widget) {
        switch (this.kind) {
            case 0: {
                String id = widget.id;
                // A null id binds NULL, which `id` = NULL never matches, so nothing is deleted.
                if (id == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindString(1, id);
                    return;
                }
            }
            default: {
                String id = widget.id;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                String parentId = widget.parentId;
                if (parentId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, parentId);
                }
                String parentType = widget.parentType;
                if (parentType == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, parentType);
                }
                WidgetDao dao = this.dao;
                WidgetKind widgetKind = widget.type;
                // The enum is stored as its constant name, so renaming a WidgetKind constant
                // changes the text written; a null type binds NULL.
                String typeName = widgetKind != null ? widgetKind.name() : null;
                if (typeName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, typeName);
                }
                String key = widget.key;
                if (key == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, key);
                }
                String slot = widget.slot;
                if (slot == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, slot);
                }
                statement.bindLong(7, widget.priority);
                // The converter turns the settings into text; a null result binds NULL.
                String settingsJson = dao.converters.fromWidgetSettings(widget.settings);
                if (settingsJson == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, settingsJson);
                }
                Integer revisionNumber = widget.revisionNumber;
                // revisionNumber is a nullable Integer, so a missing value stays NULL instead of
                // becoming 0.
                if (revisionNumber == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, revisionNumber.intValue());
                }
                // Placeholder 10 repeats the id from placeholder 1, so the update keeps the row's
                // id and targets that same row.
                String whereId = widget.id;
                if (whereId == null) {
                    statement.bindNull(10);
                    return;
                } else {
                    statement.bindString(10, whereId);
                    return;
                }
            }
        }
    }
}
