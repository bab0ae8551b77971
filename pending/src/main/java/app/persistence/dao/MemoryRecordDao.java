package app.persistence.dao;

import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import app.timeline.tracking.CommentCounts;
import app.prefs.shared.Converters;
import f9.g0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * CommentCounts writes on the memory database. Each single or list operation runs between c() and
 * m(), and r() is reached only after the adapter call returns normally.
 */
public final class MemoryRecordDao extends com.bumptech.glide.d_2 {
    public final Converters converters = new Converters();
    public final g0_2 database;
    public final EntityInsertionAdapter insertAdapter;
    public final MemoryDeletionAdapter deleteAdapter;

    public MemoryRecordDao(CoyoMemoryDatabase coyoMemoryDatabase) {
        this.database = coyoMemoryDatabase;
        this.insertAdapter = new EntityInsertionAdapter(this, coyoMemoryDatabase, 8);
        new MemoryDeletionAdapter(this, coyoMemoryDatabase, 0);
        this.deleteAdapter = new MemoryDeletionAdapter(this, coyoMemoryDatabase, 1);
    }

    /**
     * b() comes before c(). An insert that throws skips r(), and m() still runs.
     */
    @Override
    public final long L(Object obj) {
        CommentCounts commentCounts = (CommentCounts) obj;
        g0_2 databaseHandle = this.database;
        databaseHandle.b();
        databaseHandle.c();
        try {
            long rowId = this.insertAdapter.k(commentCounts);
            databaseHandle.r();
            return rowId;
        } finally {
            databaseHandle.m();
        }
    }

    @Override
    public final List M(List list) {
        g0_2 databaseHandle = this.database;
        databaseHandle.b();
        databaseHandle.c();
        try {
            List rowIds = this.insertAdapter.l(list);
            databaseHandle.r();
            return rowIds;
        } finally {
            databaseHandle.m();
        }
    }

    @Override
    public final void W(Object obj) {
        CommentCounts commentCounts = (CommentCounts) obj;
        g0_2 databaseHandle = this.database;
        databaseHandle.b();
        databaseHandle.c();
        try {
            this.deleteAdapter.h(commentCounts);
            databaseHandle.r();
        } finally {
            databaseHandle.m();
        }
    }

    /**
     * One c()/m() pair covers the whole list, so r() needs every entry to go through i without
     * throwing.
     */
    @Override
    public final void X(ArrayList arrayList) {
        g0_2 databaseHandle = this.database;
        databaseHandle.b();
        databaseHandle.c();
        try {
            this.deleteAdapter.i(arrayList);
            databaseHandle.r();
        } finally {
            databaseHandle.m();
        }
    }

    /**
     * Skips b() and wraps the inherited a0 in c()/r()/m(), so its work shares a single r().
     */
    @Override
    public final void a0(List list) {
        g0_2 databaseHandle = this.database;
        databaseHandle.c();
        try {
            super.a0(list);
            databaseHandle.r();
        } finally {
            databaseHandle.m();
        }
    }
}
