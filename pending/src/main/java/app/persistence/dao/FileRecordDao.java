package app.persistence.dao;

import app.timeline.tracking.FileRecord;
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import f9.g0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * FileRecord rows are written with ChannelInsertAdapter variant 13 and deleted with
 * VideoPreviewWriteAdapter variant 1. Every write is wrapped in c()/m() with r() on success only.
 */
public final class FileRecordDao extends com.bumptech.glide.d_2 {

    public final g0_2 database;

    public final ChannelInsertAdapter insertAdapter;

    public final VideoPreviewWriteAdapter deleteAdapter;

    public FileRecordDao(CoyoMemoryDatabase database) {

        this.database = database;
        this.insertAdapter = new ChannelInsertAdapter(this, database, 13);
        new VideoPreviewWriteAdapter(database, 0);
        this.deleteAdapter = new VideoPreviewWriteAdapter(database, 1);
    }

    /**
     * Returns the id from insertAdapter.k. m() runs even if k throws, and the exception
     * propagates.
     */
    @Override
    public final long L(Object insertableEntity) {
        FileRecord entity = (FileRecord) insertableEntity;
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
        FileRecord entity = (FileRecord) deletableEntity;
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
        FileRecord entity = (FileRecord) upsertableEntity;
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
