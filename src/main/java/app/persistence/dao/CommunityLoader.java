/*
 * Runs a RoomSQLiteQuery handed in at construction against the database of a
 * CommunityQueryContext, and turns the first row of the result into a Community or returns null
 * when there is no row. call() sends every kind to loadCommunity. Each of its three switch
 * branches looks up the same 26 column indices by name, moves to the first row, turns SQL NULL
 * into Java null for the nullable columns and passes text columns to Converters methods. The
 * loader never binds arguments, so the query must arrive already bound. The default kind releases
 * the query at the end of its first run, so a loader of that kind supports one call; kinds 0 and 1
 * can run the query again until finalization.
 */
package app.persistence.dao;

import android.database.Cursor;

import app.prefs.shared.Converters;
import com.quaranix.messenger.android.io.model.receive.ImageUrls;
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse;
import com.quaranix.messenger.android.io.persistence.data.Community;
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType;
import com.quaranix.messenger.android.io.persistence.data.MembershipStatus;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Loads at most one Community row per call. All three kinds read the same columns in the same way.
 * They differ only in when release() is called on the object kept in cancellationSignal, which the
 * instance holds for its whole life.
 */
public final class CommunityLoader implements Callable {
    /**
     * Chooses the branch: 0 and 1 keep the query acquired across calls, and any other value, such
     * as 2 or -1, releases it after the first read.
     */
    public final int kind;
    /**
     * Supplies the database handle and the converters; loadCommunity fetches both from it on every
     * run instead of caching them in the loader.
     */
    public final CommunityQueryContext queryContext;
    /**
     * Despite its name, this holds the query that is run. The loader calls release() on it itself,
     * so the code that built it hands over that duty.
     */
    public final RoomSQLiteQuery cancellationSignal;

    /**
     * Stores the arguments without checks; a null context fails only later, at dao.database inside
     * loadCommunity.
     */
    public CommunityLoader(CommunityQueryContext queryContext, RoomSQLiteQuery cancellationSignal, int kind) {
        this.kind = kind;
        this.queryContext = queryContext;
        this.cancellationSignal = cancellationSignal;
    }

    /**
     * Returns the mapped first row or null. Each branch closes its cursor in a finally, so the
     * cursor is closed both after a successful mapping and after a converter or cursor call
     * throws.
     */
    public final Community loadCommunity() {
        int kind = this.kind;
        // Stays null for the whole method; it is the value passed to toCommunityLocalType when the
        // localType column is SQL NULL.
        String absent = null;
        Community community = null;
        RoomSQLiteQuery cancellationSignal = this.cancellationSignal;
        CommunityQueryContext dao = queryContext;
        // Only 0 and 1 have their own cases; every other kind falls to default, which is the only
        // branch that releases the query in this method.
        switch (kind) {
            case 0:
                {
                    // Fetched from the context on each run, so the loader always uses whatever
                    // handle and converters the context holds at that moment.
                    RoomDatabase database = dao.database;
                    Converters converters = dao.converters;
                    // The cursor is opened before the try, so if DBUtil.query throws, no cursor
                    // exists and the finally is never entered.
                    Cursor cursor = DBUtil.query(database, cancellationSignal, false);
                    try {
                        // All indices are looked up before moveToFirst(), so a result that lacks
                        // any of these 26 columns throws IllegalArgumentException even when it has
                        // no rows.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int slugIndex = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
                        int typeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
                        int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                        int displayNameInitialsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayNameInitials");
                        int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                        int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                        int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
                        int publishDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publishDate");
                        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                        int usedLanguageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "usedLanguage");
                        int defaultLanguageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "defaultLanguage");
                        int publishedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "published");
                        int categoriesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categories");
                        int imageUrlsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrls");
                        int visibilityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "visibility");
                        int membershipStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "membershipStatus");
                        int communityIsPublicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "communityIsPublic");
                        int appNavigationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appNavigation");
                        int topAppsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topApps");
                        int subscribedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
                        int memberCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "memberCount");
                        int permissionsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
                        int localTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localType");
                        int kudosDisabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kudosDisabled");
                        // An empty result makes moveToFirst() return false and leaves community
                        // null; with several rows only the first is mapped and the rest are
                        // ignored.
                        if (cursor.moveToFirst()) {
                            // Every nullable text column is checked with isNull first, so SQL NULL
                            // becomes null instead of going through getString.
                            String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                            String slug = cursor.isNull(slugIndex) ? null : cursor.getString(slugIndex);
                            String typeName = cursor.isNull(typeNameIndex) ? null : cursor.getString(typeNameIndex);
                            // Long.valueOf boxes the value, so a NULL created stays null instead
                            // of reading as 0; modified and publishDate follow the same rule.
                            Long created = cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex));
                            String displayNameInitials = cursor.isNull(displayNameInitialsIndex) ? null : cursor.getString(displayNameInitialsIndex);
                            String displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                            String color = cursor.isNull(colorIndex) ? null : cursor.getString(colorIndex);
                            Long modified = cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex));
                            Long publishDate = cursor.isNull(publishDateIndex) ? null : Long.valueOf(cursor.getLong(publishDateIndex));
                            String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                            String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
                            String usedLanguage = cursor.isNull(usedLanguageIndex) ? null : cursor.getString(usedLanguageIndex);
                            String defaultLanguage = cursor.isNull(defaultLanguageIndex) ? null : cursor.getString(defaultLanguageIndex);
                            // published has three states: NULL gives null, 0 gives false, and any
                            // other integer, such as 1 or 5, gives true.
                            Integer publishedValue;
                            if (cursor.isNull(publishedIndex)) {
                                publishedValue = null;
                            } else {
                                publishedValue = cursor.getInt(publishedIndex);
                            }
                            Boolean published;
                            if (publishedValue == null) {
                                published = null;
                            } else {
                                published = publishedValue.intValue() != 0;
                            }
                            // The converter receives null when the column is SQL NULL; what it
                            // returns for null is up to Converters.
                            ArrayList categories = converters.toCategories(cursor.isNull(categoriesIndex) ? null : cursor.getString(categoriesIndex));
                            ImageUrls imageUrls = converters.toImageUrls(cursor.isNull(imageUrlsIndex) ? null : cursor.getString(imageUrlsIndex));
                            String visibility;
                            if (cursor.isNull(visibilityIndex)) {
                                visibility = null;
                            } else {
                                visibility = cursor.getString(visibilityIndex);
                            }
                            // toMembershipStatus and toCommunityLocalType are static methods on
                            // Converters, while the category, image URL, navigation, top-app and
                            // permission conversions go through the converters instance.
                            MembershipStatus membershipStatus = Converters.toMembershipStatus(cursor.isNull(membershipStatusIndex) ? null : cursor.getString(membershipStatusIndex));
                            boolean communityIsPublic;
                            // There is no isNull check here, so communityIsPublic is a primitive
                            // boolean: a stored 1 becomes true and 0 becomes false.
                            if (cursor.getInt(communityIsPublicIndex) != 0) {
                                communityIsPublic = true;
                            } else {
                                communityIsPublic = false;
                            }
                            // Both list columns use the same null-to-converter pattern as
                            // categories, so each converter decides what a missing list becomes.
                            ArrayList appNavigation = converters.toAppNavigation(cursor.isNull(appNavigationIndex) ? null : cursor.getString(appNavigationIndex));
                            ArrayList topApps = converters.toTopApps(cursor.isNull(topAppsIndex) ? null : cursor.getString(topAppsIndex));
                            boolean subscribed;
                            // subscribed is read like communityIsPublic: a nonzero integer gives
                            // true and 0 gives false, with no null state.
                            if (cursor.getInt(subscribedIndex) != 0) {
                                subscribed = true;
                            } else {
                                subscribed = false;
                            }
                            // memberCount is a primitive int read without an isNull check, so the
                            // Community always receives a number for it.
                            int memberCount = cursor.getInt(memberCountIndex);
                            PermissionsResponse permissions = converters.toPermissions(cursor.isNull(permissionsIndex) ? null : cursor.getString(permissionsIndex));
                            // When the column is NULL, the null held in absent is passed on, so
                            // the converter decides what a missing localType maps to.
                            CommunityLocalType localType = Converters.toCommunityLocalType(!cursor.isNull(localTypeIndex) ? cursor.getString(localTypeIndex) : absent);
                            // All 26 arguments are positional. Swapping two of the same type, such
                            // as name and description, still compiles but stores each value in the
                            // other's field.
                            community = new Community(id, slug, typeName, created, displayNameInitials, displayName, color, modified, publishDate, name, description, usedLanguage, defaultLanguage, published, categories,
                                    imageUrls, visibility, membershipStatus, communityIsPublic, appNavigation, topApps, subscribed, memberCount, permissions, localType, cursor.getInt(kudosDisabledIndex) != 0);
                        }
                    } finally {
                        // Kind 0 closes only the cursor and leaves the query acquired, so the same
                        // loader can run it again on a later call().
                        cursor.close();
                    }
                    // Gives null when the result had no row and the mapped Community otherwise.
                    return community;
                }
            // Same column reads as kind 0. For this kind, release() is called only from finalize.
            case 1:
                {
                    RoomDatabase database = dao.database;
                    Converters converters = dao.converters;
                    // Kind 1 opens the cursor in the same position as kind 0. Each branch has its
                    // own copy of the mapping, so any change to one branch must be repeated in the
                    // other two.
                    Cursor cursor = DBUtil.query(database, cancellationSignal, false);
                    try {
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int slugIndex = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
                        int typeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
                        int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                        int displayNameInitialsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayNameInitials");
                        int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                        int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                        int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
                        int publishDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publishDate");
                        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                        int usedLanguageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "usedLanguage");
                        int defaultLanguageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "defaultLanguage");
                        int publishedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "published");
                        int categoriesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categories");
                        int imageUrlsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrls");
                        int visibilityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "visibility");
                        int membershipStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "membershipStatus");
                        int communityIsPublicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "communityIsPublic");
                        int appNavigationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appNavigation");
                        int topAppsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topApps");
                        int subscribedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
                        int memberCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "memberCount");
                        int permissionsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
                        int localTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localType");
                        // kudosDisabled's index is looked up with the others but read only inside
                        // the constructor call, with getInt and no isNull check.
                        int kudosDisabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kudosDisabled");
                        // As in kind 0, only the first row matters, and an empty result leaves
                        // community null.
                        if (cursor.moveToFirst()) {
                            String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                            String slug = cursor.isNull(slugIndex) ? null : cursor.getString(slugIndex);
                            String typeName = cursor.isNull(typeNameIndex) ? null : cursor.getString(typeNameIndex);
                            Long created = cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex));
                            String displayNameInitials = cursor.isNull(displayNameInitialsIndex) ? null : cursor.getString(displayNameInitialsIndex);
                            String displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                            String color = cursor.isNull(colorIndex) ? null : cursor.getString(colorIndex);
                            Long modified = cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex));
                            Long publishDate = cursor.isNull(publishDateIndex) ? null : Long.valueOf(cursor.getLong(publishDateIndex));
                            String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                            String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
                            String usedLanguage = cursor.isNull(usedLanguageIndex) ? null : cursor.getString(usedLanguageIndex);
                            String defaultLanguage = cursor.isNull(defaultLanguageIndex) ? null : cursor.getString(defaultLanguageIndex);
                            Integer publishedValue;
                            // Same three-state rule for published: a stored 0 gives false, 1 gives
                            // true, and NULL gives null.
                            if (cursor.isNull(publishedIndex)) {
                                publishedValue = null;
                            } else {
                                publishedValue = cursor.getInt(publishedIndex);
                            }
                            Boolean published;
                            if (publishedValue == null) {
                                published = null;
                            } else {
                                published = publishedValue.intValue() != 0;
                            }
                            ArrayList categories = converters.toCategories(cursor.isNull(categoriesIndex) ? null : cursor.getString(categoriesIndex));
                            ImageUrls imageUrls = converters.toImageUrls(cursor.isNull(imageUrlsIndex) ? null : cursor.getString(imageUrlsIndex));
                            String visibility;
                            if (cursor.isNull(visibilityIndex)) {
                                visibility = null;
                            } else {
                                visibility = cursor.getString(visibilityIndex);
                            }
                            // Any change to how membershipStatus is converted must also be made in
                            // kind 0 and in the default branch.
                            MembershipStatus membershipStatus = Converters.toMembershipStatus(cursor.isNull(membershipStatusIndex) ? null : cursor.getString(membershipStatusIndex));
                            boolean communityIsPublic;
                            if (cursor.getInt(communityIsPublicIndex) != 0) {
                                communityIsPublic = true;
                            } else {
                                communityIsPublic = false;
                            }
                            ArrayList appNavigation = converters.toAppNavigation(cursor.isNull(appNavigationIndex) ? null : cursor.getString(appNavigationIndex));
                            ArrayList topApps = converters.toTopApps(cursor.isNull(topAppsIndex) ? null : cursor.getString(topAppsIndex));
                            boolean subscribed;
                            // A nonzero subscribed integer, such as 1, yields true here exactly as
                            // in kind 0.
                            if (cursor.getInt(subscribedIndex) != 0) {
                                subscribed = true;
                            } else {
                                subscribed = false;
                            }
                            int memberCount = cursor.getInt(memberCountIndex);
                            PermissionsResponse permissions = converters.toPermissions(cursor.isNull(permissionsIndex) ? null : cursor.getString(permissionsIndex));
                            CommunityLocalType localType = Converters.toCommunityLocalType(!cursor.isNull(localTypeIndex) ? cursor.getString(localTypeIndex) : absent);
                            // The argument order must stay the same as in the other two branches,
                            // because each branch builds its own Community.
                            community = new Community(id, slug, typeName, created, displayNameInitials, displayName, color, modified, publishDate, name, description, usedLanguage, defaultLanguage, published, categories,
                                    imageUrls, visibility, membershipStatus, communityIsPublic, appNavigation, topApps, subscribed, memberCount, permissions, localType, cursor.getInt(kudosDisabledIndex) != 0);
                        }
                    } finally {
                        // Only the cursor is closed; the query stays acquired until finalize runs.
                        cursor.close();
                    }
                    // Kind 1 returns without touching the query, so repeated calls reuse the same
                    // bound arguments.
                    return community;
                }
            default:
                {
                    // Reached for every kind other than 0 and 1.
                    RoomDatabase database = dao.database;
                    Converters converters = dao.converters;
                    // Same open-then-try order; the finally below also calls release().
                    Cursor cursor = DBUtil.query(database, cancellationSignal, false);
                    try {
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int slugIndex = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
                        int typeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "typeName");
                        int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                        int displayNameInitialsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayNameInitials");
                        int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                        int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                        int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
                        int publishDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publishDate");
                        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                        int usedLanguageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "usedLanguage");
                        int defaultLanguageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "defaultLanguage");
                        int publishedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "published");
                        int categoriesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categories");
                        int imageUrlsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrls");
                        int visibilityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "visibility");
                        int membershipStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "membershipStatus");
                        int communityIsPublicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "communityIsPublic");
                        int appNavigationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appNavigation");
                        int topAppsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topApps");
                        int subscribedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
                        int memberCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "memberCount");
                        int permissionsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
                        int localTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localType");
                        // The same 26 lookups as the other branches; a missing column throws here,
                        // before the finally has anything to close beyond the cursor.
                        int kudosDisabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kudosDisabled");
                        // No row means community stays null, though the finally below still
                        // releases the query.
                        if (cursor.moveToFirst()) {
                            String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                            String slug = cursor.isNull(slugIndex) ? null : cursor.getString(slugIndex);
                            String typeName = cursor.isNull(typeNameIndex) ? null : cursor.getString(typeNameIndex);
                            Long created = cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex));
                            String displayNameInitials = cursor.isNull(displayNameInitialsIndex) ? null : cursor.getString(displayNameInitialsIndex);
                            String displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                            String color = cursor.isNull(colorIndex) ? null : cursor.getString(colorIndex);
                            Long modified = cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex));
                            Long publishDate = cursor.isNull(publishDateIndex) ? null : Long.valueOf(cursor.getLong(publishDateIndex));
                            String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                            String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
                            String usedLanguage = cursor.isNull(usedLanguageIndex) ? null : cursor.getString(usedLanguageIndex);
                            String defaultLanguage = cursor.isNull(defaultLanguageIndex) ? null : cursor.getString(defaultLanguageIndex);
                            Integer publishedValue;
                            // published keeps the same three states here: NULL gives null, 0 gives
                            // false, and any other value gives true.
                            if (cursor.isNull(publishedIndex)) {
                                publishedValue = null;
                            } else {
                                publishedValue = cursor.getInt(publishedIndex);
                            }
                            Boolean published;
                            if (publishedValue == null) {
                                published = null;
                            } else {
                                published = publishedValue.intValue() != 0;
                            }
                            ArrayList categories = converters.toCategories(cursor.isNull(categoriesIndex) ? null : cursor.getString(categoriesIndex));
                            ImageUrls imageUrls = converters.toImageUrls(cursor.isNull(imageUrlsIndex) ? null : cursor.getString(imageUrlsIndex));
                            String visibility;
                            if (cursor.isNull(visibilityIndex)) {
                                visibility = null;
                            } else {
                                visibility = cursor.getString(visibilityIndex);
                            }
                            // The membership status text is converted by the static Converters
                            // method, as in the other branches.
                            MembershipStatus membershipStatus = Converters.toMembershipStatus(cursor.isNull(membershipStatusIndex) ? null : cursor.getString(membershipStatusIndex));
                            boolean communityIsPublic;
                            if (cursor.getInt(communityIsPublicIndex) != 0) {
                                communityIsPublic = true;
                            } else {
                                communityIsPublic = false;
                            }
                            ArrayList appNavigation = converters.toAppNavigation(cursor.isNull(appNavigationIndex) ? null : cursor.getString(appNavigationIndex));
                            ArrayList topApps = converters.toTopApps(cursor.isNull(topAppsIndex) ? null : cursor.getString(topAppsIndex));
                            boolean subscribed;
                            // subscribed is read without an isNull check, as in the other two
                            // branches.
                            if (cursor.getInt(subscribedIndex) != 0) {
                                subscribed = true;
                            } else {
                                subscribed = false;
                            }
                            // memberCount is read as a primitive int, as in kinds 0 and 1.
                            int memberCount = cursor.getInt(memberCountIndex);
                            PermissionsResponse permissions = converters.toPermissions(cursor.isNull(permissionsIndex) ? null : cursor.getString(permissionsIndex));
                            CommunityLocalType localType = Converters.toCommunityLocalType(!cursor.isNull(localTypeIndex) ? cursor.getString(localTypeIndex) : absent);
                            // The 26 positional arguments must follow the same order as in kinds 0
                            // and 1.
                            community = new Community(id, slug, typeName, created, displayNameInitials, displayName, color, modified, publishDate, name, description, usedLanguage, defaultLanguage, published, categories,
                                    imageUrls, visibility, membershipStatus, communityIsPublic, appNavigation, topApps, subscribed, memberCount, permissions, localType, cursor.getInt(kudosDisabledIndex) != 0);
                        }
                    } finally {
                        // The cursor is closed before release() is called, and both run even when
                        // mapping throws.
                        cursor.close();
                        // this kind releases the query right after reading; the others release it on finalize
                        cancellationSignal.release();
                    }
                    // By this point the query has been released, so a default-kind loader supports
                    // only one call().
                    return community;
                }
        }
    }

    /**
     * Every kind goes to the same loadCommunity, which does the per-kind work itself; the
     * Community or null comes back typed as Object.
     */
    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return loadCommunity();
            case 1:
                return loadCommunity();
            default:
                return loadCommunity();
        }
    }

    /**
     * Kinds 0 and 1 call release() here instead of super.finalize(). Object.finalize does nothing, so
     * skipping it loses nothing. Finalization timing is up to the garbage collector, so for these
     * kinds release() may run long after call() returns, or not at all before the process ends.
     */
    @Override
    public final void finalize() throws Throwable {
        int kind = this.kind;
        RoomSQLiteQuery cancellationSignal = this.cancellationSignal;
        // This uses the same split as loadCommunity: kinds 0 and 1 release the query here, and
        // every other kind takes the default case.
        switch (kind) {
            case 0:
                // As long as a kind 0 loader stays reachable, its query stays acquired; release()
                // runs only when the loader is finalized.
                cancellationSignal.release();
                return;
            case 1:
                cancellationSignal.release();
                return;
            // The default kind already called release() in loadCommunity, so here it only defers to
            // Object.finalize.
            default:
                super.finalize();
                return;
        }
    }
}
