package app.persistence.dao;

import as.t0_2;
import f9.g0_2;
import db.sqlite.h_2;
import n.d_2;

import java.util.concurrent.Callable;

/**
 * Binds two nullable strings and a boolean into a cached statement and executes it. kind picks
 * which of ChannelLoader's two statements is used.
 */
public final class FlagUpdater implements Callable {
    public final int kind;
    public final ChannelLoader dao;
    public final String firstValue;
    public final String secondValue;
    public final boolean enabled;

    public FlagUpdater(ChannelLoader channelLoader, String firstValue, String secondValue, boolean enabled, int kind) {
        this.kind = kind;
        this.dao = channelLoader;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.enabled = enabled;
    }

    /**
     * Always returns t0_2.a; no row count is passed back.
     */
    public final t0_2 execute() {
        g0_2 databaseHandle;
        t0_2 unit = t0_2.a;
        int kind = this.kind;
        // The boolean is bound as an integer: true as 1, false as 0.
        int enabledValue = this.enabled ? 1 : 0;
        String second = this.secondValue;
        String first = this.firstValue;
        ChannelLoader channelLoader = this.dao;
        switch (kind) {
            case 0:
                d_2 statementCache = channelLoader.firstFlagStatement;
                databaseHandle = channelLoader.database;
                h_2 statement = statementCache.c();
                // Null goes through Z and never through o, so a null string is bound as a null
                // parameter.
                if (first == null) {
                    statement.Z(1);
                } else {
                    statement.o(1, first);
                }
                if (second == null) {
                    statement.Z(2);
                } else {
                    statement.o(2, second);
                }
                // Parameters are positional: first at 1, second at 2, enabled at 3. The statement
                // text must expect them in that order.
                statement.F(3, enabledValue);
                // The outer finally returns the statement to its cache even if the transaction
                // throws. The inner finally keeps c() and m() paired, and r() runs only after t()
                // returns normally.
                try {
                    databaseHandle.c();
                    try {
                        statement.t();
                        databaseHandle.r();
                    } finally {
                        databaseHandle.m();
                    }
                } finally {
                    statementCache.f(statement);
                }
                return unit;
            // Any kind other than 0 uses secondFlagStatement. Binding and transaction steps are
            // identical to kind 0.
            default:
                d_2 statementCache2 = channelLoader.secondFlagStatement;
                databaseHandle = channelLoader.database;
                h_2 statement2 = statementCache2.c();
                if (first == null) {
                    statement2.Z(1);
                } else {
                    statement2.o(1, first);
                }
                if (second == null) {
                    statement2.Z(2);
                } else {
                    statement2.o(2, second);
                }
                statement2.F(3, enabledValue);
                try {
                    databaseHandle.c();
                    try {
                        statement2.t();
                        databaseHandle.r();
                    } finally {
                        databaseHandle.m();
                    }
                } finally {
                    statementCache2.f(statement2);
                }
                return unit;
        }
    }

    /**
     * Both kinds take the same path; the kind switch that matters is in execute.
     */
    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return execute();
            default:
                return execute();
        }
    }
}
