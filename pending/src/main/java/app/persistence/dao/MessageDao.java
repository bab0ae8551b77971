package app.persistence.dao;

import android.os.CancellationSignal;

import app.message.repository.RepositoryContinuation;
import app.prefs.shared.Converters;
import app.timeline.tracking.Message;
import f9.g0_2;
import f9.l0_2;
import f9.p0_2;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import app.binding.delegates.l_2;
import ul.b_2;
import work.storage.InsertionAdapter;

/**
 * Data access for the `message` table. Every write runs its adapter call between db.c() and
 * db.m(). db.r() is reached only when that call returns normally, and db.m() runs on every path,
 * including when the adapter throws.
 */
public final class MessageDao extends com.bumptech.glide.d_2 {
    public final g0_2 database;
    public final InsertionAdapter insertAdapter;
    public final InsertAdapter deleteAdapter;
    public final MessageDeleteQuery channelUpdateAdapter;
    public final MessageDeleteQuery channelDeleteAdapter;
    public final MessageDeleteQuery channelUpsertAdapter;
    public final Converters converters;

    public MessageDao(g0_2 db) {
        this.converters = new Converters();
        this.database = db;
        // The int arguments here and below choose each adapter's behaviour. The field names do not
        // follow the numbers: channelDeleteAdapter gets 0 and channelUpdateAdapter gets 1.
        this.insertAdapter = new InsertionAdapter(this, db, 29);
        new InsertAdapter(this, db, 0);
        this.deleteAdapter = new InsertAdapter(this, db, 1);
        this.channelDeleteAdapter = new MessageDeleteQuery(db, 0);
        this.channelUpdateAdapter = new MessageDeleteQuery(db, 1);
        this.channelUpsertAdapter = new MessageDeleteQuery(db, 2);
    }

    @Override
    public final long L(Object entity) {
        Message message = (Message) entity;
        g0_2 db = this.database;
        db.b();
        db.c();
        try {
            long rowId = this.insertAdapter.k(message);
            db.r();
            return rowId;
        } finally {
            db.m();
        }
    }

    @Override
    public final List M(List messages) {
        g0_2 db = this.database;
        db.b();
        db.c();
        try {
            List result = this.insertAdapter.l(messages);
            db.r();
            return result;
        } finally {
            db.m();
        }
    }

    @Override
    public final void W(Object arg) {
        Message message = (Message) arg;
        g0_2 db = this.database;
        db.b();
        db.c();
        try {
            this.deleteAdapter.h(message);
            db.r();
        } finally {
            db.m();
        }
    }

    @Override
    public final void X(ArrayList messages) {
        g0_2 db = this.database;
        db.b();
        db.c();
        try {
            this.deleteAdapter.i(messages);
            db.r();
        } finally {
            db.m();
        }
    }

    @Override
    public final void a0(List messages) {
        g0_2 db = this.database;
        db.c();
        try {
            super.a0(messages);
            db.r();
        } finally {
            db.m();
        }
    }

    /**
     * Returns the id at position `offset` among the channel's messages, newest first. Offset 0 is
     * the newest and offset 2 the third newest. Rows whose contact equals messageId are skipped.
     * Rows with a NULL contact are kept by the `OR contact IS NULL` clause, because `contact != ?`
     * alone is never true for them.
     */
    public final ar.b0_2 findMessageIdAtOffset(long offset, String channelId, String messageId) {
        TreeMap queryPool = l0_2.r0;
        l0_2 query = l_2.U(3, "SELECT id FROM message WHERE channelId = ? AND (contact != ? OR contact IS NULL) ORDER BY created DESC LIMIT 1 OFFSET ?");
        // A null channelId binds NULL. `channelId = NULL` matches no row, so the result is empty.
        if (channelId == null) {
            query.Z(1);
        } else {
            query.o(1, channelId);
        }
        // A null messageId makes `contact != ?` never true, so only rows with a NULL contact
        // match.
        if (messageId == null) {
            query.Z(2);
        } else {
            query.o(2, messageId);
        }
        query.F(3, offset);
        String[] tables = {"message"};
        return p0_2.a(this.database, tables, new CursorResultTask(this, query, 1));
    }

    /**
     * Returns the largest `created` value for the channel through the continuation. A new
     * CancellationSignal is made on each call.
     */
    public final Object findLatestCreated(String channelId, RepositoryContinuation continuation) {
        TreeMap queryPool = l0_2.r0;
        l0_2 query = l_2.U(1, "SELECT created FROM message WHERE channelId = ? ORDER BY created DESC LIMIT 1");
        if (channelId == null) {
            query.Z(1);
        } else {
            query.o(1, channelId);
        }
        return b_2.i(this.database, false, new CancellationSignal(), new CursorResultTask(this, query, 0), continuation);
    }

    /**
     * Uses the same filter as findMessageIdAtOffset. A count of N means offsets 0 to N-1 each
     * select a row there.
     */
    public final ar.b0_2 countMessages(String channelId, String messageId) {
        TreeMap queryPool = l0_2.r0;
        l0_2 query = l_2.U(2, "SELECT COUNT(*) FROM message WHERE channelId = ? AND (contact != ? OR contact IS NULL)");
        if (channelId == null) {
            query.Z(1);
        } else {
            query.o(1, channelId);
        }
        if (messageId == null) {
            query.Z(2);
        } else {
            query.o(2, messageId);
        }
        String[] tables = {"message"};
        return p0_2.a(this.database, tables, new CursorResultTask(this, query, 2));
    }
}
