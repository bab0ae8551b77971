package app.persistence.dao;

import app.timeline.tracking.CacheRecord;
import f9.g0_2;
import work.storage.InsertionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * CacheRecord rows are inserted with InsertionAdapter variant 15 and deleted with
 * ChannelDraftWriteAdapter variant 1. Writes run between c() and m(), and r() is reached only on
 * success.
 */
public final class CacheRecordDao extends com.bumptech.glide.d_2 {

    public final g0_2 database;

    public final InsertionAdapter insertAdapter;

    public final ChannelDraftWriteAdapter deleteAdapter;

    public CacheRecordDao(g0_2 database) {

        this.database = database;
        this.insertAdapter = new InsertionAdapter(this, database, 15);
        new ChannelDraftWriteAdapter(database, 0);
        this.deleteAdapter = new ChannelDraftWriteAdapter(database, 1);
    }

    @Override
    public final long L(Object insertableEntity) {
        CacheRecord entity = (CacheRecord) insertableEntity;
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
        CacheRecord entity = (CacheRecord) deletableEntity;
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


    @Override
    public final Object Z(Object upsertableEntity) {
        CacheRecord entity = (CacheRecord) upsertableEntity;
        this.database.c();
        try {
            super.Z(entity);
            this.database.r();
        } finally {
            this.database.m();
        }
        return entity;
    }
}
