package app.persistence.dao;

import app.prefs.shared.Converters;
import app.timeline.tracking.Channel3;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import f9.g0_2;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for Channel3 entities. The write methods use the same bracket as MessageDao: db.r()
 * only after a normal return, and db.m() always.
 */
public final class ChannelDao2 extends com.bumptech.glide.d_2 {
    public final g0_2 database;
    public final ChannelInsertAdapter insertAdapter;
    public final PluginDeleteOrUpdateAdapter deleteAdapter;
    public final Converters converters;

    public ChannelDao2(CoyoMemoryDatabase db) {
        this.converters = new Converters();
        this.database = db;
        this.insertAdapter = new ChannelInsertAdapter(this, db, 6);
        new PluginDeleteOrUpdateAdapter(this, db, 0);
        this.deleteAdapter = new PluginDeleteOrUpdateAdapter(this, db, 1);
    }

    @Override
    public final long L(Object entity) {
        Channel3 channel = (Channel3) entity;
        g0_2 db = this.database;
        db.b();
        db.c();
        try {
            long rowId = this.insertAdapter.k(channel);
            db.r();
            return rowId;
        } finally {
            db.m();
        }
    }

    @Override
    public final List M(List entities) {
        g0_2 db = this.database;
        db.b();
        db.c();
        try {
            List rowIds = this.insertAdapter.l(entities);
            db.r();
            return rowIds;
        } finally {
            db.m();
        }
    }

    @Override
    public final void W(Object arg) {
        Channel3 channel = (Channel3) arg;
        g0_2 db = this.database;
        db.b();
        db.c();
        try {
            this.deleteAdapter.h(channel);
            db.r();
        } finally {
            db.m();
        }
    }

    @Override
    public final void X(ArrayList entities) {
        g0_2 db = this.database;
        db.b();
        db.c();
        try {
            this.deleteAdapter.i(entities);
            db.r();
        } finally {
            db.m();
        }
    }

    @Override
    public final Object Z(Object arg) {
        Channel3 channel = (Channel3) arg;
        g0_2 db = this.database;
        db.c();
        try {
            super.Z(channel);
            db.r();
            return channel;
        } finally {
            db.m();
        }
    }
}
