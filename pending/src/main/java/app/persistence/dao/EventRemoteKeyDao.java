package app.persistence.dao;

import android.database.Cursor;

import app.prefs.shared.Converters;
import app.timeline.tracking.Event;
import app.timeline.tracking.RemoteKey;
import f9.g0_2;
import f9.l0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for eventRemoteKeys rows. Each write calls b() and c(), then runs its adapter inside
 * try. r() is reached only when the adapter returns normally, and m() runs on every exit.
 */
public final class EventRemoteKeyDao extends com.bumptech.glide.d_2 {

    public final g0_2 database;
    public final EntityWriter insertAdapter;
    public final EntityWriter upsertAdapter;
    public final EventRemoteKeyDeleteAdapter deleteAdapter;
    public final EventRemoteKeysDeleteQuery updateAdapter;
    public final Converters lock = new Converters();

    public EventRemoteKeyDao(g0_2 database) {
        this.database = database;
        this.insertAdapter = new EntityWriter(this, database, 0);
        this.upsertAdapter = new EntityWriter(this, database, 1);
        new EventRemoteKeyDeleteAdapter(this, database, 0);
        this.deleteAdapter = new EventRemoteKeyDeleteAdapter(this, database, 1);
        this.updateAdapter = new EventRemoteKeysDeleteQuery(database, 0);
        new EventRemoteKeysDeleteQuery(database, 1);
    }

    @Override
    public final long L(Object insertableEntity) {
        Event entity = (Event) insertableEntity;
        g0_2 database = this.database;
        database.b();
        database.c();
        long id;
        try {
            id = insertAdapter.k(entity);
            database.r();
        } finally {
            database.m();
        }
        return id;
    }

    @Override
    public final List M(List insertableEntity) {
        g0_2 database = this.database;
        database.b();
        database.c();
        List ids;
        try {
            ids = insertAdapter.l(insertableEntity);
            database.r();
        } finally {
            database.m();
        }
        return ids;
    }

    @Override
    public final void W(Object deletableEntity) {
        Event entity = (Event) deletableEntity;
        g0_2 database = this.database;
        database.b();
        database.c();
        try {
            deleteAdapter.h(entity);
            database.r();
        } finally {
            database.m();
        }
    }

    @Override
    public final void X(ArrayList deletableEntities) {
        g0_2 database = this.database;
        database.b();
        database.c();
        try {
            deleteAdapter.i(deletableEntities);
            database.r();
        } finally {
            database.m();
        }
    }

    /**
     * Only the first row is read, and null is returned when nothing matches. A null id is bound as
     * SQL NULL, and "id = NULL" is never true in SQL, so findById(null) always returns null.
     */
    public final RemoteKey findById(String id) {
        // Acquire the query statement
        l0_2 statement = oj.l_2.U(
                1,
                "SELECT * FROM eventRemoteKeys WHERE id = ?"
        );

        // Bind parameters
        if (id == null) {
            statement.Z(1);
        } else {
            statement.o(1, id);
        }

        this.database.b();

        // Execute the query
        Cursor cursor = oj.c0_2.P(this.database, statement, false);

        try {
            // Get column indexes
            int idIndex = n4.a_2.C(cursor, "id");
            int prevPageIndex = n4.a_2.C(cursor, "prevPage");
            int nextPageIndex = n4.a_2.C(cursor, "nextPage");

            // Map the result
            RemoteKey result = null;
            if (cursor.moveToFirst()) {
                String tempId = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                // NULL prevPage or nextPage stays a null Integer rather than 0, so callers can
                // tell a missing page from page 0.
                Integer tempPrevPage = cursor.isNull(prevPageIndex) ? null : cursor.getInt(prevPageIndex);
                Integer tempNextPage = cursor.isNull(nextPageIndex) ? null : cursor.getInt(nextPageIndex);
                result = new RemoteKey(tempId, tempPrevPage, tempNextPage);
            }

            return result;
        } finally {
            // The cursor is closed before statement.t0(), and both run even when mapping throws.
            cursor.close();
            statement.t0();
        }
    }
}
