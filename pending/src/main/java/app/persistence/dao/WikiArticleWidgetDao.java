package app.persistence.dao;

import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase;
import com.quaranix.messenger.android.io.persistence.data.WikiArticleWidget;
import app.prefs.shared.Converters;
import f9.g0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * WikiArticleWidget writes on the memory database. Each operation runs between c() and m(), and
 * r() is reached only after the wrapped call returns normally.
 */
public final class WikiArticleWidgetDao extends com.bumptech.glide.d_2 {
    public final Converters converters = new Converters();
    public final g0_2 database;
    public final EntityInsertionAdapter insertAdapter;
    public final WikiDeletionAdapter deleteAdapter;

    public WikiArticleWidgetDao(CoyoMemoryDatabase coyoMemoryDatabase) {
        this.database = coyoMemoryDatabase;
        this.insertAdapter = new EntityInsertionAdapter(this, coyoMemoryDatabase, 16);
        new WikiDeletionAdapter(this, coyoMemoryDatabase, 0);
        this.deleteAdapter = new WikiDeletionAdapter(this, coyoMemoryDatabase, 1);
    }

    /**
     * b() comes before c(). If k throws, r() is skipped and m() still runs in the finally.
     */
    @Override
    public final long L(Object obj) {
        WikiArticleWidget wikiArticleWidget = (WikiArticleWidget) obj;
        g0_2 databaseHandle = this.database;
        databaseHandle.b();
        databaseHandle.c();
        try {
            long rowId = this.insertAdapter.k(wikiArticleWidget);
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
        WikiArticleWidget wikiArticleWidget = (WikiArticleWidget) obj;
        g0_2 databaseHandle = this.database;
        databaseHandle.b();
        databaseHandle.c();
        try {
            this.deleteAdapter.h(wikiArticleWidget);
            databaseHandle.r();
        } finally {
            databaseHandle.m();
        }
    }

    /**
     * One c()/m() pair covers the whole list, so a throw on any entry skips r() for all of them.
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
     * Returns the argument itself, whatever super.Z returns. The call is wrapped in c()/r()/m()
     * without the b() step the other writes use.
     */
    @Override
    public final Object Z(Object obj) {
        WikiArticleWidget wikiArticleWidget = (WikiArticleWidget) obj;
        g0_2 databaseHandle = this.database;
        databaseHandle.c();
        try {
            super.Z(wikiArticleWidget);
            databaseHandle.r();
        } finally {
            databaseHandle.m();
        }
        return wikiArticleWidget;
    }

    /**
     * Skips b() and wraps the inherited a0 in c()/r()/m(), so everything super.a0 does shares a
     * single r().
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
