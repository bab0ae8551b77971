/*
 * Maps the first row of a Room query over a contact table into a CommunityFile, or returns null
 * when the query yields no rows. A caller builds the task from a ContactDao, whose database and
 * converter are read, a prepared RoomSQLiteQuery and an int kind. call() and load() then run the
 * query within the call, open a cursor, resolve 41 column indexes by name, read one row and close
 * the cursor. The three reader bodies read the same columns in the same order and build the object
 * with the same argument order. They differ only in when the query is released, which ties load()
 * to finalize() through the final kind field. Each load runs a fresh query, and nothing read is
 * cached on the task.
 */
package app.persistence.dao;

import android.database.Cursor;

import app.prefs.shared.Converters;
import app.timeline.tracking.CommunityFile;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

/**
 * Loads a single contact row into a CommunityFile. The kind given at construction decides two
 * things: which branch load() runs, and whether query.release() is called right after loading (kind 1)
 * or later from finalize() (kinds 0 and 2). A kind change must keep load() and finalize() in step.
 */
public final class ContactLoadTask implements Callable {
    /**
     * Held for the task's whole lifetime because finalize() may still need it long after load()
     * has returned.
     */
    public final RoomSQLiteQuery query;
    /**
     * Supplies database, the connection each reader opens its cursor on, and converter, which each
     * reader dereferences before parsing the custom properties text.
     */
    public final ContactDao repository;
    /**
     * Final, so load(), call() and finalize() see the same value from construction to collection.
     * Kinds 0 and 2 defer release to finalize(), kind 1 releases inside load(), and any other
     * value takes the default reader and the default finalize branch.
     */
    public final int kind;

    /**
     * Stores the three arguments without checks. The parameter named cancellationSignal2 becomes
     * query. A null contactDao only fails later, when a reader reads its database field.
     */
    public ContactLoadTask(ContactDao contactDao, RoomSQLiteQuery cancellationSignal2, int kind) {
        this.kind = kind;
        this.repository = contactDao;
        this.query = cancellationSignal2;
    }

    /**
     * This is the kind 0 path. It returns the first row of the query as a CommunityFile, or null
     * when the cursor has no rows. It does not call query.release(); for this kind, that call is made
     * in finalize().
     */
    private CommunityFile loadFirstRow() {
        RoomSQLiteQuery cancellationSignal2 = this.query;
        ContactDao contactDao = this.repository;
        // The cursor is opened before the try, so if the query itself throws there is no cursor
        // and the finally block is never entered.
        final Cursor cursor = DBUtil.query(contactDao.database, cancellationSignal2, false);
        try {
            // Every index is resolved before moveToFirst(), so a result set lacking any of these
            // 41 names throws IllegalArgumentException even when it has no rows. The finally block
            // still closes the cursor in that case.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "updatedId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "active");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "follow");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "company");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "jobTitle");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "department");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "mobile");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "phone");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "location");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "website");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "languages");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "homeTown");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "skype");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "xing");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "linkedin");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor, "twitter");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor, "facebook");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor, "office");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor, "education");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor, "interests");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor, "projects");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(cursor, "expertise");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(cursor, "about");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(cursor, "displayNameInitials");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(cursor, "birthday");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(cursor, "externalWorkspaceMember");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(cursor, "interactions");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(cursor, "customProperties");
            int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(cursor, "cover");
            int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(cursor, "room");
            int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(cursor, "haiiloPronouns");
            int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(cursor, "hasMessagingPermission");
            // Both start as null. communityFile stays null when the cursor is empty, and string
            // keeps null when the pronoun column is NULL, since only a non-NULL cell overwrites
            // it.
            CommunityFile communityFile = null;
            String string = null;
            // moveToFirst() returns false for an empty result, which skips straight to returning
            // null. When there are several rows, only the first is mapped and the rest are
            // ignored.
            if (cursor.moveToFirst()) {
                // Each text column checks isNull first, so a NULL cell is passed to the
                // constructor explicitly as a Java null.
                String string2 = cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow);
                // updatedId has no isNull guard, so a NULL cell yields whatever getLong returns
                // for NULL on this cursor. The value is passed on as a primitive long.
                long j10 = cursor.getLong(columnIndexOrThrow2);
                String string3 = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                String string4 = cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4);
                String string5 = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5);
                // Booleans are stored as integers: 0 maps to false and any other value, such as 1
                // or -1, maps to true. There is no isNull guard here either.
                boolean z10 = cursor.getInt(columnIndexOrThrow6) != 0;
                boolean z11 = cursor.getInt(columnIndexOrThrow7) != 0;
                String string6 = cursor.isNull(columnIndexOrThrow8) ? null : cursor.getString(columnIndexOrThrow8);
                String string7 = cursor.isNull(columnIndexOrThrow9) ? null : cursor.getString(columnIndexOrThrow9);
                String string8 = cursor.isNull(columnIndexOrThrow10) ? null : cursor.getString(columnIndexOrThrow10);
                String string9 = cursor.isNull(columnIndexOrThrow11) ? null : cursor.getString(columnIndexOrThrow11);
                String string10 = cursor.isNull(columnIndexOrThrow12) ? null : cursor.getString(columnIndexOrThrow12);
                String string11 = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13);
                String string12 = cursor.isNull(columnIndexOrThrow14) ? null : cursor.getString(columnIndexOrThrow14);
                String string13 = cursor.isNull(columnIndexOrThrow15) ? null : cursor.getString(columnIndexOrThrow15);
                String string14 = cursor.isNull(columnIndexOrThrow16) ? null : cursor.getString(columnIndexOrThrow16);
                String string15 = cursor.isNull(columnIndexOrThrow17) ? null : cursor.getString(columnIndexOrThrow17);
                String string16 = cursor.isNull(columnIndexOrThrow18) ? null : cursor.getString(columnIndexOrThrow18);
                String string17 = cursor.isNull(columnIndexOrThrow19) ? null : cursor.getString(columnIndexOrThrow19);
                String string18 = cursor.isNull(columnIndexOrThrow20) ? null : cursor.getString(columnIndexOrThrow20);
                String string19 = cursor.isNull(columnIndexOrThrow21) ? null : cursor.getString(columnIndexOrThrow21);
                String string20 = cursor.isNull(columnIndexOrThrow22) ? null : cursor.getString(columnIndexOrThrow22);
                String string21 = cursor.isNull(columnIndexOrThrow23) ? null : cursor.getString(columnIndexOrThrow23);
                String string22 = cursor.isNull(columnIndexOrThrow24) ? null : cursor.getString(columnIndexOrThrow24);
                String string23 = cursor.isNull(columnIndexOrThrow25) ? null : cursor.getString(columnIndexOrThrow25);
                String string24 = cursor.isNull(columnIndexOrThrow26) ? null : cursor.getString(columnIndexOrThrow26);
                String string25 = cursor.isNull(columnIndexOrThrow27) ? null : cursor.getString(columnIndexOrThrow27);
                String string26 = cursor.isNull(columnIndexOrThrow28) ? null : cursor.getString(columnIndexOrThrow28);
                String string27 = cursor.isNull(columnIndexOrThrow29) ? null : cursor.getString(columnIndexOrThrow29);
                String string28 = cursor.isNull(columnIndexOrThrow30) ? null : cursor.getString(columnIndexOrThrow30);
                String string29 = cursor.isNull(columnIndexOrThrow31) ? null : cursor.getString(columnIndexOrThrow31);
                String string30 = cursor.isNull(columnIndexOrThrow32) ? null : cursor.getString(columnIndexOrThrow32);
                String string31 = cursor.isNull(columnIndexOrThrow33) ? null : cursor.getString(columnIndexOrThrow33);
                // Same integer-to-boolean rule as active and follow, so a stored 2 still becomes
                // true.
                boolean z12 = cursor.getInt(columnIndexOrThrow34) != 0;
                String string32 = cursor.isNull(columnIndexOrThrow35) ? null : cursor.getString(columnIndexOrThrow35);
                // interactions, like updatedId, is read as a primitive long without a null check.
                long j11 = cursor.getLong(columnIndexOrThrow36);

                String string33;
                // The raw text, possibly null, is not given to the constructor itself. It is
                // handed to parseMap below.
                string33 = cursor.isNull(columnIndexOrThrow37) ? null : cursor.getString(columnIndexOrThrow37);

                // getClass() is called only for its dereference. A null converter field throws
                // NullPointerException here, before parsing, even though parseMap is called
                // statically and never receives this instance.
                contactDao.converter.getClass();

                // The LinkedHashMap returned goes as-is into the constructor, in the slot right
                // after the interactions long. How null or malformed text is treated is decided
                // inside Converters, not here.
                LinkedHashMap linkedHashMap = Converters.parseMap(string33);

                String string34;
                String string35;
                boolean z13;
                // cover and room use the same null guard as the other text columns. It is written
                // as if/else instead of the conditional operator, and both forms behave alike.
                if (cursor.isNull(columnIndexOrThrow38)) {
                    string34 = null;
                } else {
                    string34 = cursor.getString(columnIndexOrThrow38);
                }
                if (cursor.isNull(columnIndexOrThrow39)) {
                    string35 = null;
                } else {
                    string35 = cursor.getString(columnIndexOrThrow39);
                }
                // Only the non-NULL case assigns, relying on string having been set to null before
                // the row was read.
                if (!cursor.isNull(columnIndexOrThrow40)) {
                    string = cursor.getString(columnIndexOrThrow40);
                }

                // hasMessagingPermission follows the integer rule: 0 gives false, anything else
                // gives true.
                if (cursor.getInt(columnIndexOrThrow41) != 0) {
                    z13 = true;
                } else {
                    z13 = false;
                }

                // Arguments are positional and follow the column order resolved above, so 41
                // columns give 41 arguments. Adding or moving a column means changing the lookup,
                // the read and this call together. Otherwise same-typed strings land in the wrong
                // fields without any error.
                communityFile = new CommunityFile(string2, j10, string3, string4, string5, z10, z11, string6, string7, string8, string9, string10, string11, string12, string13, string14, string15, string16, string17, string18, string19, string20, string21, string22, string23, string24, string25, string26, string27, string28, string29,
                        string30, string31, z12, string32, j11, linkedHashMap, string34, string35, string, z13);
            }
            // The returned value is computed before the finally block runs. The CommunityFile is
            // complete before the cursor closes, and the cursor is closed before the caller
            // receives it.
            return communityFile;
        } finally {
            // Runs on every exit, including a throw from a column lookup, a read or parseMap. The
            // query object itself is not released on this path.
            cursor.close();
        }
    }

    /**
     * Runs the query for this task's kind and maps the first row. It returns null when there is no
     * row. Kind 0 delegates to loadFirstRow(). Kind 1 and every other kind read the row inline.
     * The three readers differ only in whether query.release() follows the cursor close.
     */
    public final CommunityFile load() {
        int kind = this.kind;
        RoomSQLiteQuery cancellationSignal2 = this.query;
        ContactDao contactDao = this.repository;
        // The switch is on the final kind field, so a given task takes the same branch every time
        // it loads.
        switch (kind) {
            case 0:
                // Keeps the kind 0 reader in its own method. Its result, null included, is
                // returned unchanged.
                return loadFirstRow();
            case 1:
                // This is the kind 1 path. Its reading logic matches loadFirstRow(), but its
                // finally block also calls query.release(), so finalize() skips that call for this
                // kind.
                final Cursor cursor2 = DBUtil.query(contactDao.database, cancellationSignal2, false);
                // The try starts only once a cursor exists, so if DBUtil.query throws, neither the
                // close() nor the release() in the finally block runs.
                try {
                    // Indexes are looked up anew on each load. They are positions within this one
                    // cursor and are not stored on the task.
                    int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(cursor2, "id");
                    int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(cursor2, "updatedId");
                    int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(cursor2, "firstName");
                    int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(cursor2, "lastName");
                    int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(cursor2, "displayName");
                    int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(cursor2, "active");
                    int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(cursor2, "follow");
                    int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(cursor2, "email");
                    int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(cursor2, "status");
                    int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(cursor2, "company");
                    int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(cursor2, "jobTitle");
                    int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(cursor2, "department");
                    int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(cursor2, "mobile");
                    int columnIndexOrThrow55 = CursorUtil.getColumnIndexOrThrow(cursor2, "phone");
                    int columnIndexOrThrow56 = CursorUtil.getColumnIndexOrThrow(cursor2, "location");
                    int columnIndexOrThrow57 = CursorUtil.getColumnIndexOrThrow(cursor2, "website");
                    int columnIndexOrThrow58 = CursorUtil.getColumnIndexOrThrow(cursor2, "languages");
                    int columnIndexOrThrow59 = CursorUtil.getColumnIndexOrThrow(cursor2, "homeTown");
                    int columnIndexOrThrow60 = CursorUtil.getColumnIndexOrThrow(cursor2, "skype");
                    int columnIndexOrThrow61 = CursorUtil.getColumnIndexOrThrow(cursor2, "xing");
                    int columnIndexOrThrow62 = CursorUtil.getColumnIndexOrThrow(cursor2, "linkedin");
                    int columnIndexOrThrow63 = CursorUtil.getColumnIndexOrThrow(cursor2, "twitter");
                    int columnIndexOrThrow64 = CursorUtil.getColumnIndexOrThrow(cursor2, "facebook");
                    int columnIndexOrThrow65 = CursorUtil.getColumnIndexOrThrow(cursor2, "office");
                    int columnIndexOrThrow66 = CursorUtil.getColumnIndexOrThrow(cursor2, "education");
                    int columnIndexOrThrow67 = CursorUtil.getColumnIndexOrThrow(cursor2, "interests");
                    int columnIndexOrThrow68 = CursorUtil.getColumnIndexOrThrow(cursor2, "projects");
                    int columnIndexOrThrow69 = CursorUtil.getColumnIndexOrThrow(cursor2, "expertise");
                    int columnIndexOrThrow70 = CursorUtil.getColumnIndexOrThrow(cursor2, "about");
                    int columnIndexOrThrow71 = CursorUtil.getColumnIndexOrThrow(cursor2, "displayNameInitials");
                    int columnIndexOrThrow72 = CursorUtil.getColumnIndexOrThrow(cursor2, "color");
                    int columnIndexOrThrow73 = CursorUtil.getColumnIndexOrThrow(cursor2, "avatar");
                    int columnIndexOrThrow74 = CursorUtil.getColumnIndexOrThrow(cursor2, "birthday");
                    int columnIndexOrThrow75 = CursorUtil.getColumnIndexOrThrow(cursor2, "externalWorkspaceMember");
                    int columnIndexOrThrow76 = CursorUtil.getColumnIndexOrThrow(cursor2, "slug");
                    int columnIndexOrThrow77 = CursorUtil.getColumnIndexOrThrow(cursor2, "interactions");
                    int columnIndexOrThrow78 = CursorUtil.getColumnIndexOrThrow(cursor2, "customProperties");
                    int columnIndexOrThrow79 = CursorUtil.getColumnIndexOrThrow(cursor2, "cover");
                    int columnIndexOrThrow80 = CursorUtil.getColumnIndexOrThrow(cursor2, "room");
                    int columnIndexOrThrow81 = CursorUtil.getColumnIndexOrThrow(cursor2, "haiiloPronouns");
                    int columnIndexOrThrow82 = CursorUtil.getColumnIndexOrThrow(cursor2, "hasMessagingPermission");
                    // Same defaults as the kind 0 reader: a null result for an empty cursor, and a
                    // null pronoun unless the column holds a value.
                    CommunityFile communityFile2 = null;
                    String string38 = null;
                    // Only the first row is used. An empty cursor falls through to return null,
                    // still passing through close() and release().
                    if (cursor2.moveToFirst()) {
                        String string39 = cursor2.isNull(columnIndexOrThrow42) ? null : cursor2.getString(columnIndexOrThrow42);
                        // updatedId here and interactions further down are read with getLong and
                        // no NULL check, as in the kind 0 reader.
                        long j12 = cursor2.getLong(columnIndexOrThrow43);
                        String string40 = cursor2.isNull(columnIndexOrThrow44) ? null : cursor2.getString(columnIndexOrThrow44);
                        String string41 = cursor2.isNull(columnIndexOrThrow45) ? null : cursor2.getString(columnIndexOrThrow45);
                        String string42 = cursor2.isNull(columnIndexOrThrow46) ? null : cursor2.getString(columnIndexOrThrow46);
                        // active, follow and externalWorkspaceMember all become true for any
                        // nonzero stored integer, for example 1 or 3.
                        boolean z14 = cursor2.getInt(columnIndexOrThrow47) != 0;
                        boolean z15 = cursor2.getInt(columnIndexOrThrow48) != 0;
                        String string43 = cursor2.isNull(columnIndexOrThrow49) ? null : cursor2.getString(columnIndexOrThrow49);
                        String string44 = cursor2.isNull(columnIndexOrThrow50) ? null : cursor2.getString(columnIndexOrThrow50);
                        String string45 = cursor2.isNull(columnIndexOrThrow51) ? null : cursor2.getString(columnIndexOrThrow51);
                        String string46 = cursor2.isNull(columnIndexOrThrow52) ? null : cursor2.getString(columnIndexOrThrow52);
                        String string47 = cursor2.isNull(columnIndexOrThrow53) ? null : cursor2.getString(columnIndexOrThrow53);
                        String string48 = cursor2.isNull(columnIndexOrThrow54) ? null : cursor2.getString(columnIndexOrThrow54);
                        String string49 = cursor2.isNull(columnIndexOrThrow55) ? null : cursor2.getString(columnIndexOrThrow55);
                        String string50 = cursor2.isNull(columnIndexOrThrow56) ? null : cursor2.getString(columnIndexOrThrow56);
                        String string51 = cursor2.isNull(columnIndexOrThrow57) ? null : cursor2.getString(columnIndexOrThrow57);
                        String string52 = cursor2.isNull(columnIndexOrThrow58) ? null : cursor2.getString(columnIndexOrThrow58);
                        String string53 = cursor2.isNull(columnIndexOrThrow59) ? null : cursor2.getString(columnIndexOrThrow59);
                        String string54 = cursor2.isNull(columnIndexOrThrow60) ? null : cursor2.getString(columnIndexOrThrow60);
                        String string55 = cursor2.isNull(columnIndexOrThrow61) ? null : cursor2.getString(columnIndexOrThrow61);
                        String string56 = cursor2.isNull(columnIndexOrThrow62) ? null : cursor2.getString(columnIndexOrThrow62);
                        String string57 = cursor2.isNull(columnIndexOrThrow63) ? null : cursor2.getString(columnIndexOrThrow63);
                        String string58 = cursor2.isNull(columnIndexOrThrow64) ? null : cursor2.getString(columnIndexOrThrow64);
                        String string59 = cursor2.isNull(columnIndexOrThrow65) ? null : cursor2.getString(columnIndexOrThrow65);
                        String string60 = cursor2.isNull(columnIndexOrThrow66) ? null : cursor2.getString(columnIndexOrThrow66);
                        String string61 = cursor2.isNull(columnIndexOrThrow67) ? null : cursor2.getString(columnIndexOrThrow67);
                        String string62 = cursor2.isNull(columnIndexOrThrow68) ? null : cursor2.getString(columnIndexOrThrow68);
                        String string63 = cursor2.isNull(columnIndexOrThrow69) ? null : cursor2.getString(columnIndexOrThrow69);
                        String string64 = cursor2.isNull(columnIndexOrThrow70) ? null : cursor2.getString(columnIndexOrThrow70);
                        String string65 = cursor2.isNull(columnIndexOrThrow71) ? null : cursor2.getString(columnIndexOrThrow71);
                        String string66 = cursor2.isNull(columnIndexOrThrow72) ? null : cursor2.getString(columnIndexOrThrow72);
                        String string67 = cursor2.isNull(columnIndexOrThrow73) ? null : cursor2.getString(columnIndexOrThrow73);
                        String string68 = cursor2.isNull(columnIndexOrThrow74) ? null : cursor2.getString(columnIndexOrThrow74);
                        boolean z16 = cursor2.getInt(columnIndexOrThrow75) != 0;
                        String string69 = cursor2.isNull(columnIndexOrThrow76) ? null : cursor2.getString(columnIndexOrThrow76);
                        long j13 = cursor2.getLong(columnIndexOrThrow77);
                        // customProperties is read as possibly null text and parsed rather than
                        // passed straight to the constructor.
                        String string70 = cursor2.isNull(columnIndexOrThrow78) ? null : cursor2.getString(columnIndexOrThrow78);
                        // Fails with NullPointerException on a null converter before parseMap is
                        // reached. The converter instance is not otherwise used.
                        contactDao.converter.getClass();
                        // The parsed map goes straight into the constructor, in the position after
                        // the interactions long.
                        LinkedHashMap linkedHashMap2 = Converters.parseMap(string70);
                        String string71 = cursor2.isNull(columnIndexOrThrow79) ? null : cursor2.getString(columnIndexOrThrow79);
                        String string72 = cursor2.isNull(columnIndexOrThrow80) ? null : cursor2.getString(columnIndexOrThrow80);
                        // Assigns only when the pronoun column is non-NULL; otherwise the null
                        // from initialisation is passed on.
                        if (!cursor2.isNull(columnIndexOrThrow81)) {
                            string38 = cursor2.getString(columnIndexOrThrow81);
                        }
                        // hasMessagingPermission is read inside the argument list, after every
                        // other column. The call keeps the same 41-argument order as the other two
                        // readers.
                        communityFile2 = new CommunityFile(string39, j12, string40, string41, string42, z14, z15, string43, string44, string45, string46, string47, string48, string49, string50, string51, string52, string53, string54, string55, string56, string57, string58, string59, string60, string61, string62, string63, string64, string65, string66, string67, string68, z16, string69, j13, linkedHashMap2, string71, string72, string38, cursor2.getInt(columnIndexOrThrow82) != 0);
                    }
                    // The CommunityFile or null is fixed before finally runs, so close() and
                    // release() both complete before the caller sees it.
                    return communityFile2;
                } finally {
                    // close() comes first, so the cursor is finished with before the query object
                    // is released.
                    cursor2.close();
                    // query.release() runs after the cursor is closed, including when reading threw. If
                    // close() itself throws, this call is skipped.
                    cancellationSignal2.release();
                }
            // Every kind other than 0 and 1 lands here. This includes kind 2, whose release() call is
            // left to finalize().
            default:
                // Opened outside the try, as in the other readers, so a failure in DBUtil.query
                // skips the cursor close below.
                final Cursor cursor3 = DBUtil.query(contactDao.database, cancellationSignal2, false);
                try {
                    // A missing column name throws IllegalArgumentException here from CursorUtil,
                    // and the finally block still closes cursor3.
                    int columnIndexOrThrow83 = CursorUtil.getColumnIndexOrThrow(cursor3, "id");
                    int columnIndexOrThrow84 = CursorUtil.getColumnIndexOrThrow(cursor3, "updatedId");
                    int columnIndexOrThrow85 = CursorUtil.getColumnIndexOrThrow(cursor3, "firstName");
                    int columnIndexOrThrow86 = CursorUtil.getColumnIndexOrThrow(cursor3, "lastName");
                    int columnIndexOrThrow87 = CursorUtil.getColumnIndexOrThrow(cursor3, "displayName");
                    int columnIndexOrThrow88 = CursorUtil.getColumnIndexOrThrow(cursor3, "active");
                    int columnIndexOrThrow89 = CursorUtil.getColumnIndexOrThrow(cursor3, "follow");
                    int columnIndexOrThrow90 = CursorUtil.getColumnIndexOrThrow(cursor3, "email");
                    int columnIndexOrThrow91 = CursorUtil.getColumnIndexOrThrow(cursor3, "status");
                    int columnIndexOrThrow92 = CursorUtil.getColumnIndexOrThrow(cursor3, "company");
                    int columnIndexOrThrow93 = CursorUtil.getColumnIndexOrThrow(cursor3, "jobTitle");
                    int columnIndexOrThrow94 = CursorUtil.getColumnIndexOrThrow(cursor3, "department");
                    int columnIndexOrThrow95 = CursorUtil.getColumnIndexOrThrow(cursor3, "mobile");
                    int columnIndexOrThrow96 = CursorUtil.getColumnIndexOrThrow(cursor3, "phone");
                    int columnIndexOrThrow97 = CursorUtil.getColumnIndexOrThrow(cursor3, "location");
                    int columnIndexOrThrow98 = CursorUtil.getColumnIndexOrThrow(cursor3, "website");
                    int columnIndexOrThrow99 = CursorUtil.getColumnIndexOrThrow(cursor3, "languages");
                    int columnIndexOrThrow100 = CursorUtil.getColumnIndexOrThrow(cursor3, "homeTown");
                    int columnIndexOrThrow101 = CursorUtil.getColumnIndexOrThrow(cursor3, "skype");
                    int columnIndexOrThrow102 = CursorUtil.getColumnIndexOrThrow(cursor3, "xing");
                    int columnIndexOrThrow103 = CursorUtil.getColumnIndexOrThrow(cursor3, "linkedin");
                    int columnIndexOrThrow104 = CursorUtil.getColumnIndexOrThrow(cursor3, "twitter");
                    int columnIndexOrThrow105 = CursorUtil.getColumnIndexOrThrow(cursor3, "facebook");
                    int columnIndexOrThrow106 = CursorUtil.getColumnIndexOrThrow(cursor3, "office");
                    int columnIndexOrThrow107 = CursorUtil.getColumnIndexOrThrow(cursor3, "education");
                    int columnIndexOrThrow108 = CursorUtil.getColumnIndexOrThrow(cursor3, "interests");
                    int columnIndexOrThrow109 = CursorUtil.getColumnIndexOrThrow(cursor3, "projects");
                    int columnIndexOrThrow110 = CursorUtil.getColumnIndexOrThrow(cursor3, "expertise");
                    int columnIndexOrThrow111 = CursorUtil.getColumnIndexOrThrow(cursor3, "about");
                    int columnIndexOrThrow112 = CursorUtil.getColumnIndexOrThrow(cursor3, "displayNameInitials");
                    int columnIndexOrThrow113 = CursorUtil.getColumnIndexOrThrow(cursor3, "color");
                    int columnIndexOrThrow114 = CursorUtil.getColumnIndexOrThrow(cursor3, "avatar");
                    int columnIndexOrThrow115 = CursorUtil.getColumnIndexOrThrow(cursor3, "birthday");
                    int columnIndexOrThrow116 = CursorUtil.getColumnIndexOrThrow(cursor3, "externalWorkspaceMember");
                    int columnIndexOrThrow117 = CursorUtil.getColumnIndexOrThrow(cursor3, "slug");
                    int columnIndexOrThrow118 = CursorUtil.getColumnIndexOrThrow(cursor3, "interactions");
                    int columnIndexOrThrow119 = CursorUtil.getColumnIndexOrThrow(cursor3, "customProperties");
                    int columnIndexOrThrow120 = CursorUtil.getColumnIndexOrThrow(cursor3, "cover");
                    int columnIndexOrThrow121 = CursorUtil.getColumnIndexOrThrow(cursor3, "room");
                    int columnIndexOrThrow122 = CursorUtil.getColumnIndexOrThrow(cursor3, "haiiloPronouns");
                    int columnIndexOrThrow123 = CursorUtil.getColumnIndexOrThrow(cursor3, "hasMessagingPermission");
                    // communityFile3 stays null for an empty result, and string74 stays null when
                    // the pronoun column is NULL.
                    CommunityFile communityFile3 = null;
                    String string74 = null;
                    // A second or later row never reaches the constructor; only the first row is
                    // mapped.
                    if (cursor3.moveToFirst()) {
                        String string75 = cursor3.isNull(columnIndexOrThrow83) ? null : cursor3.getString(columnIndexOrThrow83);
                        // No isNull guard on the two long columns, updatedId here and interactions
                        // below, so NULL cells give getLong's result for NULL.
                        long j14 = cursor3.getLong(columnIndexOrThrow84);
                        String string76 = cursor3.isNull(columnIndexOrThrow85) ? null : cursor3.getString(columnIndexOrThrow85);
                        String string77 = cursor3.isNull(columnIndexOrThrow86) ? null : cursor3.getString(columnIndexOrThrow86);
                        String string78 = cursor3.isNull(columnIndexOrThrow87) ? null : cursor3.getString(columnIndexOrThrow87);
                        // Nonzero integers map to true, so stored values such as 1 and 5 both read
                        // as true, while 0 reads as false.
                        boolean z17 = cursor3.getInt(columnIndexOrThrow88) != 0;
                        boolean z18 = cursor3.getInt(columnIndexOrThrow89) != 0;
                        String string79 = cursor3.isNull(columnIndexOrThrow90) ? null : cursor3.getString(columnIndexOrThrow90);
                        String string80 = cursor3.isNull(columnIndexOrThrow91) ? null : cursor3.getString(columnIndexOrThrow91);
                        String string81 = cursor3.isNull(columnIndexOrThrow92) ? null : cursor3.getString(columnIndexOrThrow92);
                        String string82 = cursor3.isNull(columnIndexOrThrow93) ? null : cursor3.getString(columnIndexOrThrow93);
                        String string83 = cursor3.isNull(columnIndexOrThrow94) ? null : cursor3.getString(columnIndexOrThrow94);
                        String string84 = cursor3.isNull(columnIndexOrThrow95) ? null : cursor3.getString(columnIndexOrThrow95);
                        String string85 = cursor3.isNull(columnIndexOrThrow96) ? null : cursor3.getString(columnIndexOrThrow96);
                        String string86 = cursor3.isNull(columnIndexOrThrow97) ? null : cursor3.getString(columnIndexOrThrow97);
                        String string87 = cursor3.isNull(columnIndexOrThrow98) ? null : cursor3.getString(columnIndexOrThrow98);
                        String string88 = cursor3.isNull(columnIndexOrThrow99) ? null : cursor3.getString(columnIndexOrThrow99);
                        String string89 = cursor3.isNull(columnIndexOrThrow100) ? null : cursor3.getString(columnIndexOrThrow100);
                        String string90 = cursor3.isNull(columnIndexOrThrow101) ? null : cursor3.getString(columnIndexOrThrow101);
                        String string91 = cursor3.isNull(columnIndexOrThrow102) ? null : cursor3.getString(columnIndexOrThrow102);
                        String string92 = cursor3.isNull(columnIndexOrThrow103) ? null : cursor3.getString(columnIndexOrThrow103);
                        String string93 = cursor3.isNull(columnIndexOrThrow104) ? null : cursor3.getString(columnIndexOrThrow104);
                        String string94 = cursor3.isNull(columnIndexOrThrow105) ? null : cursor3.getString(columnIndexOrThrow105);
                        String string95 = cursor3.isNull(columnIndexOrThrow106) ? null : cursor3.getString(columnIndexOrThrow106);
                        String string96 = cursor3.isNull(columnIndexOrThrow107) ? null : cursor3.getString(columnIndexOrThrow107);
                        String string97 = cursor3.isNull(columnIndexOrThrow108) ? null : cursor3.getString(columnIndexOrThrow108);
                        String string98 = cursor3.isNull(columnIndexOrThrow109) ? null : cursor3.getString(columnIndexOrThrow109);
                        String string99 = cursor3.isNull(columnIndexOrThrow110) ? null : cursor3.getString(columnIndexOrThrow110);
                        String string100 = cursor3.isNull(columnIndexOrThrow111) ? null : cursor3.getString(columnIndexOrThrow111);
                        String string101 = cursor3.isNull(columnIndexOrThrow112) ? null : cursor3.getString(columnIndexOrThrow112);
                        String string102 = cursor3.isNull(columnIndexOrThrow113) ? null : cursor3.getString(columnIndexOrThrow113);
                        String string103 = cursor3.isNull(columnIndexOrThrow114) ? null : cursor3.getString(columnIndexOrThrow114);
                        String string104 = cursor3.isNull(columnIndexOrThrow115) ? null : cursor3.getString(columnIndexOrThrow115);
                        boolean z19 = cursor3.getInt(columnIndexOrThrow116) != 0;
                        String string105 = cursor3.isNull(columnIndexOrThrow117) ? null : cursor3.getString(columnIndexOrThrow117);
                        long j15 = cursor3.getLong(columnIndexOrThrow118);

                        String string106;
                        // Read as possibly null text and converted below, rather than being passed
                        // to the constructor directly.
                        string106 = cursor3.isNull(columnIndexOrThrow119) ? null : cursor3.getString(columnIndexOrThrow119);

                        // Dereferences converter only to fail fast when it is null; parseMap is
                        // static and does not receive it.
                        contactDao.converter.getClass();

                        // This map takes the slot after interactions in the constructor call, as
                        // in the other two readers.
                        LinkedHashMap linkedHashMap3 = Converters.parseMap(string106);

                        String string107;
                        String string108;

                        if (cursor3.isNull(columnIndexOrThrow120)) {
                            string107 = null;
                        } else {
                            string107 = cursor3.getString(columnIndexOrThrow120);
                        }
                        if (cursor3.isNull(columnIndexOrThrow121)) {
                            string108 = null;
                        } else {
                            string108 = cursor3.getString(columnIndexOrThrow121);
                        }
                        // Only a non-NULL cell overwrites the null that string74 starts with.
                        if (!cursor3.isNull(columnIndexOrThrow122)) {
                            string74 = cursor3.getString(columnIndexOrThrow122);
                        }

                        // 0 gives false; any other stored integer gives true.
                        boolean z20 = cursor3.getInt(columnIndexOrThrow123) != 0;

                        // Positional arguments in column order, identical to the kind 0 and kind 1
                        // readers. A change to the column set must be made in all three bodies, or
                        // fields shift silently.
                        communityFile3 = new CommunityFile(string75, j14, string76, string77, string78, z17, z18, string79, string80, string81, string82, string83, string84, string85, string86, string87, string88, string89, string90, string91, string92, string93, string94, string95, string96, string97, string98, string99, string100, string101, string102,
                                string103, string104, z19, string105, j15, linkedHashMap3, string107, string108, string74, z20);
                    }
                    // The value is settled before finally closes the cursor. For kind 2, release()
                    // is left to finalize().
                    return communityFile3;
                } finally {
                    // Closes the cursor on a normal return and on any exception thrown after it
                    // was opened.
                    cursor3.close();
                }
        }
    }

    /**
     * Callable is implemented as a raw type, so call() returns Object, and a caller that wants a
     * CommunityFile must cast the result.
     */
    @Override
    public final Object call() {
        // All three branches call the same load(), which does its own switch on kind. The split
        // here has no effect on the result, and each call runs a fresh query.
        switch (this.kind) {
            case 0:
                return load();
            case 1:
                return load();
            default:
                return load();
        }
    }

    // Queries that are not released right after loading are released here.
    @Override
    public final void finalize() throws Throwable {
        // Kinds 0 and 2 call query.release() here because their load paths never do. This runs when the
        // task object is collected, not when loading ends.
        RoomSQLiteQuery cancellationSignal2;
        // Mirrors load(): cases 0 and 2 release here, and every other kind falls to the default
        // branch.
        switch (this.kind) {
            case 0:
                cancellationSignal2 = this.query;
                // release() runs unconditionally, whether or not load() was ever called on this
                // task.
                cancellationSignal2.release();
                return;
            case 2:
                cancellationSignal2 = this.query;
                // Kind 2 loads through load()'s default branch, which closes only the cursor, so
                // its query is released here instead.
                cancellationSignal2.release();
                return;
            default:
                // Kind 1 already called query.release() in load(), so calling it again here would
                // repeat the call. This branch only defers to Object.finalize().
                super.finalize();
                return;
        }
    }
}
