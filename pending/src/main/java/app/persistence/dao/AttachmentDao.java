package app.persistence.dao;

import com.quaranix.messenger.android.io.persistence.data.Attachment;

import app.prefs.shared.Converters;
import f9.g0_2;
import work.storage.InsertionAdapter;
import work.storage.MultiTableDeleteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Attachment writes on the shared handle. Each single or list operation runs between c() and m(),
 * and r() is reached only after the adapter call returns normally.
 */
public final class AttachmentDao extends BaseEntityDao {
    public final Converters converters = new Converters();
    public final g0_2 database;
    public final InsertionAdapter insertAdapter;
    public final EntityDeletionAdapter deleteAdapter;
    public final MultiTableDeleteQuery updateAdapter;

    public AttachmentDao(g0_2 databaseHandle) {
        this.database = databaseHandle;
        this.insertAdapter = new InsertionAdapter(this, databaseHandle, 23);
        new EntityDeletionAdapter(this, databaseHandle, 0);
        this.deleteAdapter = new EntityDeletionAdapter(this, databaseHandle, 1);
        this.updateAdapter = new MultiTableDeleteQuery(this, databaseHandle, 5);
    }

    /**
     * b() runs before c(). If the insert throws, r() is skipped and m() still runs in the finally.
     */
    @Override
    public final long L(Object obj) {
        Attachment attachment = (Attachment) obj;
        g0_2 databaseHandle = this.database;
        databaseHandle.b();
        databaseHandle.c();
        try {
            long rowId = this.insertAdapter.k(attachment);
            databaseHandle.r();
            return rowId;
        } finally {
            databaseHandle.m();
        }
    }

    /**
     * The list from l is returned only after r(); a failure inside l skips r().
     */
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
        Attachment attachment = (Attachment) obj;
        g0_2 databaseHandle = this.database;
        databaseHandle.b();
        databaseHandle.c();
        try {
            this.deleteAdapter.h(attachment);
            databaseHandle.r();
        } finally {
            databaseHandle.m();
        }
    }

    /**
     * The whole list is handled under one c()/m() pair, so r() is reached only if i returns
     * normally for every entry.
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
     * Unlike the other writes, this skips b(). It wraps the inherited a0 in c()/r()/m(), so
     * everything super.a0 does shares a single r().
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
