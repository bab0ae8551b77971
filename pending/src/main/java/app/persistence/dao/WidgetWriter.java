package app.persistence.dao;

import app.timeline.tracking.Widget;
import app.timeline.tracking.WidgetKind;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;

/**
 * Builds widget statements. kind 0 deletes by id; any other kind rewrites every column of the row
 * with that id.
 */
public final class WidgetWriter extends f9.l_2 {
    public final int kind;
    public final WidgetDao dao;

    public WidgetWriter(WidgetDao dao, CoyoMemoryDatabase db, int id) {
        super(db, 0);
        this.kind = id;
        this.dao = dao;
    }

    @Override
    public final String d() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `widget` WHERE `id` = ?";
            default:
                // Ten placeholders: nine SET columns, then the WHERE id at position 10. bindWidget
                // binds them in exactly this order.
                return "UPDATE OR ABORT `widget` SET `id` = ?,`parentId` = ?,`parentType` = ?,`type` = ?,`key` = ?,`slot` = ?,`priority` = ?,`settings` = ?,`revisionNumber` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void g(l9.h_2 statement, Object entity) {
        // Both branches are the same; the split by kind happens inside bindWidget.
        switch (this.kind) {
            case 0:
                bindWidget(statement, (Widget) entity);
                return;
            default:
                bindWidget(statement, (Widget) entity);
                return;
        }
    }

    public final void bindWidget(l9.h_2 statement, Widget widget) {
        switch (this.kind) {
            // The delete statement has one placeholder, so only the id is bound.
            case 0: {
                String id = widget.id;
                if (id == null) {
                    statement.Z(1);
                    return;
                } else {
                    statement.o(1, id);
                    return;
                }
            }
            default: {
                String id = widget.id;
                if (id == null) {
                    statement.Z(1);
                } else {
                    statement.o(1, id);
                }
                String parentId = widget.parentId;
                if (parentId == null) {
                    statement.Z(2);
                } else {
                    statement.o(2, parentId);
                }
                String parentType = widget.parentType;
                if (parentType == null) {
                    statement.Z(3);
                } else {
                    statement.o(3, parentType);
                }
                WidgetDao dao = this.dao;
                WidgetKind widgetKind = widget.type;
                // The enum is stored by name(). Renaming a WidgetKind constant stops it matching
                // rows already written under the old name.
                String typeName = widgetKind != null ? widgetKind.name() : null;
                if (typeName == null) {
                    statement.Z(4);
                } else {
                    statement.o(4, typeName);
                }
                String key = widget.key;
                if (key == null) {
                    statement.Z(5);
                } else {
                    statement.o(5, key);
                }
                String slot = widget.slot;
                if (slot == null) {
                    statement.Z(6);
                } else {
                    statement.o(6, slot);
                }
                // priority is bound without a null check, so this column is never set to NULL
                // here.
                statement.F(7, widget.priority);
                String settingsJson = dao.converters.fromWidgetSettings(widget.settings);
                if (settingsJson == null) {
                    statement.Z(8);
                } else {
                    statement.o(8, settingsJson);
                }
                Integer revisionNumber = widget.revisionNumber;
                if (revisionNumber == null) {
                    statement.Z(9);
                } else {
                    statement.F(9, revisionNumber.intValue());
                }
                // The id is bound twice, as the new value and as the WHERE key. Both come from the
                // same field, so this update never changes a widget's id.
                String whereId = widget.id;
                if (whereId == null) {
                    statement.Z(10);
                    return;
                } else {
                    statement.o(10, whereId);
                    return;
                }
            }
        }
    }
}
