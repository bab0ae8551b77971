package app.persistence.dao;

import app.prefs.shared.Converters;
import app.timeline.tracking.AnalyticsContext;
import com.quaranix.messenger.android.io.model.send.AnalyticsContextType;
import com.quaranix.messenger.android.io.persistence.CoyoDatabase;
import f9.g0_2;
import work.storage.InsertionAdapter;
import work.storage.MultiTableDeleteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * AnalyticsContext rows are inserted with InsertionAdapter variant 7 and deleted with
 * AnalyticsContextDeleteAdapter variant 1. Each write is wrapped in c()/m() with r() on success
 * only.
 */
public final class AnalyticsContextDao extends com.bumptech.glide.d_2 {
    public final g0_2 database;
    public final InsertionAdapter insertAdapter;
    public final AnalyticsContextDeleteAdapter deleteAdapter;
    public final Converters lock = new Converters();

    public AnalyticsContextDao(CoyoDatabase database2) {
        this.database = database2;
        this.insertAdapter = new InsertionAdapter(this, database2, 7);
        new AnalyticsContextDeleteAdapter(this, database2, 0);
        this.deleteAdapter = new AnalyticsContextDeleteAdapter(this, database2, 1);
        new MultiTableDeleteQuery(this, database2, 1);
    }

    @Override
    public final long L(Object entity2) {
        AnalyticsContext entity = (AnalyticsContext) entity2;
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
    public final List M(List entities) {
        g0_2 database = this.database;
        database.b();
        database.c();
        List ids;
        try {
            ids = insertAdapter.l(entities);
            database.r();
        } finally {
            database.m();
        }
        return ids;
    }

    @Override
    public final void W(Object entity2) {
        AnalyticsContext entity = (AnalyticsContext) entity2;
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

    /**
     * Every entity in the list is deleted inside one c()/m() pair.
     */
    @Override
    public final void X(ArrayList entities2) {
        g0_2 database = this.database;
        database.b();
        database.c();
        try {
            deleteAdapter.i(entities2);
            database.r();
        } finally {
            database.m();
        }
    }

    @Override
    public final Object Z(Object upsertableEntity) {
        AnalyticsContext entity = (AnalyticsContext) upsertableEntity;
        this.database.c();
        try {
            super.Z(entity);
            this.database.r();
        } finally {
            this.database.m();
        }
        return entity;
    }

    /**
     * The clock is read once, so every entry in list shares the same timestamp. The sheet is
     * passed to ul.b_2.h together with the continuation.
     */
    public static Object executeWithCurrentTime(AnalyticsContextDao analyticsContextDao, ArrayList list, fs.h_2 continuation) {
        ParticipationSheet participationSheet = new ParticipationSheet(analyticsContextDao, list, System.currentTimeMillis());
        return ul.b_2.h(analyticsContextDao.database, participationSheet, continuation);
    }

    /**
     * The stored text equals the constant name, so reading it back depends on these exact strings.
     * Any other constant throws IllegalArgumentException, and a null context throws
     * NullPointerException at the switch.
     */
    public static String getContextTypeString(AnalyticsContextDao analyticsContextDao, AnalyticsContextType context) {
        switch (context) {
            case STREAM:
                return "STREAM";
            case STANDALONE:
                return "STANDALONE";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + context);
        }
    }

}
