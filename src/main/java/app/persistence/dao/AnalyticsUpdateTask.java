package app.persistence.dao;

import app.sync.SyncSession;
import app.sync.SyncState;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * kind is fixed by the constructor. Kind 0 marks a list of analytics ids as sent at timestamp.
 * Kind 1 marks one id through the sync session unless a sync is active.
 */
public final class AnalyticsUpdateTask implements Callable {
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final long timestamp;

    public AnalyticsUpdateTask(AnalyticsContextDao analyticsContextDao, ArrayList arrayList, long timestamp) {
        this.kind = 0;
        this.owner = analyticsContextDao;
        this.arg = arrayList;
        this.timestamp = timestamp;
    }

    @Override 
    public final Object call() {
        switch (this.kind) {
            case 0:
                StringBuilder createBuilder = new StringBuilder("UPDATE analytics_data SET sentToServer=1, sentToServerDate =? WHERE id in (");
                List list = (List) this.arg;
                // Parameter 1 is the timestamp and the ids take parameters 2 to size+1, so the IN
                // list must hold exactly size placeholders. For 3 ids the ids are bound at 2, 3
                // and 4.
                int size = list.size();
                StringUtil.appendPlaceholders(createBuilder, size);
                createBuilder.append(") ");
                String sb = createBuilder.toString();
                AnalyticsContextDao dao = (AnalyticsContextDao) this.owner;
                // The statement is compiled before the transaction starts. Only the update itself
                // runs inside it.
                SupportSQLiteStatement compileStatement = dao.database.compileStatement(sb);
                long j = this.timestamp;
                compileStatement.bindLong(1, j);
                int i = 2;
                for (Object obj : list) {
                    String str = (String) obj;
                    if (str == null) {
                        compileStatement.bindNull(i);
                    } else {
                        compileStatement.bindString(i, str);
                    }
                    i++;
                }
                RoomDatabase database = dao.database;
                database.beginTransaction();
                try {
                    compileStatement.executeUpdateDelete();
                    AnalyticsContextDao dao2 = (AnalyticsContextDao) this.owner;
                    dao2.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            default:
                SyncSession syncSession = (SyncSession) this.owner;
                SyncState syncState = syncSession.state;
                // A null state counts as not active, so the id is still marked.
                if (syncState != null && syncState.active.get()) {
                    return null;
                }
                long j2 = this.timestamp;
                String str2 = (String) this.arg;
                // arg holds the id and timestamp holds the sent date.
                syncSession.storage.analyticsDao.markSent(str2, j2);
                return null;
        }
    }

    public AnalyticsUpdateTask(SyncSession syncSession, long timestamp, String str) {
        this.kind = 1;
        this.owner = syncSession;
        this.timestamp = timestamp;
        this.arg = str;
    }
}
